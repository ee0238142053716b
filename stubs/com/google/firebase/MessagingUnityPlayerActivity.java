// Stand-in for Firebase's Unity activity, which the game provides: Unity's activity as it is.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity
{
}
