package com.pelrolor.xom_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

public class OverriddenUnityPlayerActivityTest extends PluginTestBase
{
    @Test
    public void launchSetsCurrentActivityStartupTimeAndNotificationChannel()
    {
        long before = System.currentTimeMillis() / 1000;
        OverriddenUnityPlayerActivity activity = launch(null);

        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.startupTimestamp >= before && activity.startupTimestamp <= System.currentTimeMillis() / 1000);
        assertNotNull(activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(UnityNotificationManager.CHANNEL_ID));
    }
}
