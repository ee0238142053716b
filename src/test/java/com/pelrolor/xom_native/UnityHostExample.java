package com.pelrolor.xom_native;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the part of the Unity host. Robolectric launches the game's activity as Android
 * does, then the plug-in is called as the game's scripts call it. Prints what each call returns
 * and, through the UnityPlayer stand-in's log, every message sent to the game.
 */
public class UnityHostExample extends PluginTestBase
{
    @Test
    public void run() throws Exception
    {
        ShadowLog.stream = System.out;
        OverriddenUnityPlayerActivity activity = launch(new Intent().putExtra("launchPushMsg", "daily reward").putExtra("launchPushTime", 1700000000L));
        System.out.println("startupTimestamp: " + activity.startupTimestamp);

        System.out.println("NativeLogic.GetLaunchPushMsg: " + NativeLogic.GetLaunchPushMsg());
        System.out.println("NativeLogic.GetLaunchPushTime: " + NativeLogic.GetLaunchPushTime());
        System.out.println("NativeLogic.GetEncodedMemoryUsage: " + NativeLogic.GetEncodedMemoryUsage());
        System.out.println("PermissionManager.hasPermission(CAMERA): " + PermissionManager.hasPermission("android.permission.CAMERA"));
        System.out.println("ConnectivityInfo.GetWifiQuality: " + ConnectivityInfo.GetWifiQuality());
        System.out.println("ConnectivityInfo.GetMobileInternetQuality: " + ConnectivityInfo.GetMobileInternetQuality());

        ConnectivityFragment.initConnectivityModule();
        shadowOf(Looper.getMainLooper()).idle();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        NativeLogic.PerformLVLCheck();
        awaitSent("NativeLogicController.OnLicenseDenied", 0);
        NativeLogic.FinishLVLCheck();

        System.out.println("NativeLogic.StartActionViewIntent: " + NativeLogic.StartActionViewIntent("https://example.com"));
    }
}
