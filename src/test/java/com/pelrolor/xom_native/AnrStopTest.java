package com.pelrolor.xom_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The main looper runs only when the test idles it; until then the main thread hangs. */
public class AnrStopTest extends PluginTestBase
{
    @Test
    public void noReportWhileStoppedAndReportsAgainOnceStartedAgain() throws Exception
    {
        AnrCheckJob.setSettings(true, 50, 200);
        launch(null);

        controller.pause().stop();
        for (int i = 0; !stoppedLogged(); i++)
        {
            assertTrue("the loop did not end", i < 500);
            runMainLooperFor(10);
        }
        // Only what is sent once the loop has ended counts: launching may itself hang past 200 ms.
        ShadowLog.clear();
        Thread.sleep(400);
        assertEquals(0, sent(AnrHangTest.ANR).size());

        // onStart alone resubmits the ended loop, as onRestart's start does when onStart's start
        // follows before the loop has begun. It must run for longer than a loop that kept the stop
        // request would take to end again.
        controller.start();
        runMainLooperFor(2000);
        assertEquals("50,200,", awaitSent(AnrHangTest.ANR, 0).substring(0, 7));

        // Restarted during the one-second grace that follows a stop, the loop carries on. Only
        // onRestart clears the activity's stopped state, so that onStop runs again.
        controller.restart().stop();
        for (int i = 0; Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream).noneMatch(frame -> frame.getMethodName().equals("checkStopped")); i++)
        {
            assertTrue("the loop did not reach the grace", i < 500);
            runMainLooperFor(10);
        }
        ShadowLog.clear();
        controller.restart();
        runMainLooperFor(1500);
        assertFalse(stoppedLogged());
    }

    private static boolean stoppedLogged()
    {
        return ShadowLog.getLogsForTag(AnrCheckJob.ANR_DETECTOR_TAG).stream().anyMatch(item -> item.msg.equals("Stopped"));
    }

    private static void runMainLooperFor(long millis) throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
    }
}
