// Stand-in for Unity's UnityPlayerActivity, which the game provides: an Activity that sets
// UnityPlayer.currentActivity in onCreate, as the engine does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
