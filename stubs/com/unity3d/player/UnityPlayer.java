// Stand-in for Unity's UnityPlayer, which the game provides: it keeps the game's activity and logs
// each message sent to the game under the tag "UnitySendMessage".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String argument)
    {
        Log.i("UnitySendMessage", object + "." + method + ": " + argument);
    }
}
