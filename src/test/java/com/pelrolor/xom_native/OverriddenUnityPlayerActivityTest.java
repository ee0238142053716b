/*
 * Checks what launching the activity sets up and how the activity handles key events, with
 * Robolectric playing Android.
 */
package com.pelrolor.xom_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OverriddenUnityPlayerActivityTest extends PluginTestBase
{
    @Test
    public void launchSetsCurrentActivityStartupTimeAndNotificationChannel()
    {
        long before = System.currentTimeMillis() / 1000;
        OverriddenUnityPlayerActivity activity = launch(null);

        assertSame(activity, UnityPlayer.currentActivity);
        // The timestamp is in whole seconds, so it must fall between the clock read in seconds
        // before and after the launch.
        assertTrue(activity.startupTimestamp >= before && activity.startupTimestamp <= System.currentTimeMillis() / 1000);
        // getNotificationChannel exists only from Android 8 on, so this check needs Robolectric to
        // run SDK 26 or later.
        assertNotNull(activity.getSystemService(NotificationManager.class)
                .getNotificationChannel(UnityNotificationManager.CHANNEL_ID));
    }

    @Test
    public void volumeLongPressesTellTheGameAndEveryKeyIsPassedOn()
    {
        OverriddenUnityPlayerActivity activity = launch(null);
        View view = new View(activity);
        view.setFocusable(true);
        activity.setContentView(view);
        view.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> passedOn = new ArrayList<>();
        // The listener returns add's result, true, so it consumes each key it records.
        view.setOnKeyListener((v, keyCode, event) -> passedOn.add(keyCode));

        // This plain press has no long-press flag, so it sends nothing to the game. It is still
        // passed on, as the three recorded codes show.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(longPress(KeyEvent.KEYCODE_VOLUME_UP));
        activity.dispatchKeyEvent(longPress(KeyEvent.KEYCODE_VOLUME_DOWN));

        assertEquals(List.of(""), sent("Core.OnVolumeUpLong"));
        assertEquals(List.of(""), sent("Core.OnVolumeDownLong"));
        assertEquals(List.of(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN), passedOn);
    }

    private static KeyEvent longPress(int keyCode)
    {
        // A down event with repeat count 1 and FLAG_LONG_PRESS; its times, meta state, device and
        // scan code are all 0.
        return new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, keyCode, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS);
    }
}
