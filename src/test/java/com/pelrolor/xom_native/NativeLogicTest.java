/*
 * Checks NativeLogic's static entry points after a Robolectric launch: launch-push extras, packed
 * memory figures, battery temperature, the licence check, opening links and storing resume
 * parameters. Private static state that has no getter is read through reflection. Process memory
 * comes from a shadow that only one test registers.
 */
package com.pelrolor.xom_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

public class NativeLogicTest extends PluginTestBase
{
    @Test
    public void launchPushComesFromTheLaunchIntent()
    {
        launch(new Intent().putExtra("launchPushMsg", "daily reward").putExtra("launchPushTime", 1700000000L));
        assertEquals("daily reward", NativeLogic.GetLaunchPushMsg());
        assertEquals(1700000000L, NativeLogic.GetLaunchPushTime());
        // Clearing drops only the message; the time read afterwards keeps its old value.
        NativeLogic.ClearLaunchPush();
        assertNull(NativeLogic.GetLaunchPushMsg());
        assertEquals(1700000000L, NativeLogic.GetLaunchPushTime());

        // A second launch without extras resets both values, to null and 0.
        launch(null);
        assertNull(NativeLogic.GetLaunchPushMsg());
        assertEquals(0, NativeLogic.GetLaunchPushTime());
    }

    @Test
    @Config(shadows = ProcessMemoryShadow.class)
    public void memoryUsePacksTotalAndNativePrivateDirtyInMegabytes()
    {
        launch(null);
        ProcessMemoryShadow.info = new Debug.MemoryInfo();
        ProcessMemoryShadow.info.dalvikPrivateDirty = 219000;
        ProcessMemoryShadow.info.nativePrivateDirty = 81000;
        // Total private dirty is the sum of the kilobyte fields, 219000 + 81000 = 300000. Dividing
        // by 1024 and dropping the fraction gives 292 for the total and 79 for native
        // (81000/1024). The total sits in the high 32 bits and native in the low 32.
        assertEquals((292L << 32) | 79, NativeLogic.GetEncodedMemoryUsage());

        ProcessMemoryShadow.info = null;
        // A null entry in the returned array is expected to give 0.
        assertEquals(0, NativeLogic.GetEncodedMemoryUsage());
    }

    @Test
    public void temperatureComesFromTheBatteryBroadcast() throws Exception
    {
        OverriddenUnityPlayerActivity activity = launch(null);
        NativeLogic.RegisterTemperatureReceiver();
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 371));
        shadowOf(Looper.getMainLooper()).idle();
        // Polls for about five seconds (500 × 10 ms), treating 0 as no reading yet. The extra is
        // in tenths of a degree, so 371 becomes 37.1.
        for (int i = 0; i < 500 && NativeLogic.GetTemperature() == 0; i++)
            Thread.sleep(10);
        assertEquals(37.1f, NativeLogic.GetTemperature(), 0.001f);
    }

    @Test
    public void licenceCheckReachesTheGameAndFinishReleasesTheChecker() throws Exception
    {
        launch(null);
        NativeLogic.PerformLVLCheck();
        // The licensing client used in these tests refuses every check with reason 1, which
        // arrives as the message argument.
        assertEquals("1", awaitSent("NativeLogicController.OnLicenseDenied", 0));

        NativeLogic.FinishLVLCheck();
        assertNull(staticField("lvlChecker"));
        assertNull(staticField("lvlCheckerCallback"));
    }

    @Test
    public void linksOpenInAViewActivityAndFailuresGiveFalse()
    {
        OverriddenUnityPlayerActivity activity = launch(null);
        assertTrue(NativeLogic.StartActionViewIntent("https://example.com/news"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/news", started.getDataString());

        // Nothing handles the link: Android throws ActivityNotFoundException.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Once checkActivities is on, Robolectric resolves only registered activities. The call
        // must then return false rather than let the exception out.
        assertFalse(NativeLogic.StartActionViewIntent("https://example.com/news"));
    }

    @Test
    public void resumeParametersAreStored() throws Exception
    {
        NativeLogic.SetResumeParameters("come back", 1700000000L);
        assertEquals("come back", staticField("notificationMsg"));
        assertEquals(1700000000L, staticField("notificationTime"));
    }

    private static Object staticField(String name) throws Exception
    {
        // setAccessible lets the private static fields be read with get(null). A long comes back
        // boxed, so it equals the boxed 1700000000L.
        Field field = NativeLogic.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** Android's process memory figures, which Robolectric does not give; null stands for none. */
    @Implements(ActivityManager.class)
    public static class ProcessMemoryShadow extends ShadowActivityManager
    {
        static Debug.MemoryInfo info;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids)
        {
            // Ignores the pids asked for and gives a one-entry array holding whatever info the
            // test set, null included.
            return new Debug.MemoryInfo[] {info};
        }
    }
}
