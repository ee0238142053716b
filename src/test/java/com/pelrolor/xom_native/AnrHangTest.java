package com.pelrolor.xom_native;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;

/** The main looper runs only when the test idles it; until then the main thread hangs. */
public class AnrHangTest extends PluginTestBase
{
    static final String ANR = "NativeLogicController.OnAppNotResponding";

    @Test
    public void hangIsReportedWithTheChosenThreadsAndAgainAfterTheMainThreadRecovers() throws Exception
    {
        AnrCheckJob.setSettings(true, 50, 200);
        launch(null);

        String compact = awaitSent(ANR, 0);
        assertTrue(compact.startsWith("50,200,\t" + Looper.getMainLooper().getThread().getName() + " ("));
        assertEquals(1, threadsIn(compact));

        AnrCheckJob.setSettings(false, 50, 200);
        shadowOf(Looper.getMainLooper()).idle();
        // Launching may itself hang past 200 ms, and a report begun before the probe ran is sent
        // before idle returns: only a later one is read with the new settings.
        assertTrue(threadsIn(awaitSent(ANR, sent(ANR).size())) > 1);
    }

    /** Each thread's header after the first begins a line with one tab. */
    private static int threadsIn(String report)
    {
        return report.split("\n\t[^\t]").length;
    }
}
