/*
 * Watchdog loop for a background thread: it posts a probe to the main looper, waits up to
 * maxMainThreadDelay ms for it to run, and on a timeout passes a thread dump to the AnrCallback
 * and logs it. stop and unstop only flip a flag under the job's monitor, and the loop reads that
 * flag between probes, so a stop takes effect only after the current probe ends.
 */
package com.pelrolor.xom_native;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AnrCheckJob implements Runnable
{
    private final AnrCallback anrCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private boolean stopped;
    /**
     * Starts true so the first AnrDetector.start submits the job. It is set true again once the loop
     * ends.
     */
    private boolean stopCompleted = true;

    /**
     * These are shared by every job and read again on each probe, so setSettings applies from the
     * next cycle; both times are milliseconds, as wait and sleep take them.
     */
    public static boolean isCompactReport = true;
    public static int checkPeriod = 1000;
    public static int maxMainThreadDelay = 3000;

    public static final String ANR_DETECTOR_TAG = "ANRDetector";

    public AnrCheckJob(AnrCallback anrCallback)
    {
        this.anrCallback = anrCallback;
    }

    public static void setSettings(boolean isCompactReport, int checkPeriod, int maxMainThreadDelay)
    {
        AnrCheckJob.isCompactReport = isCompactReport;
        AnrCheckJob.checkPeriod = checkPeriod;
        AnrCheckJob.maxMainThreadDelay = maxMainThreadDelay;
    }

    @Override
    public void run()
    {
        stopCompleted = false;
        while (!Thread.interrupted())
        {
            try
            {
                AnrCheckCallback callback = new AnrCheckCallback();
                // Posting while this thread holds the probe's monitor means the probe's
                // synchronized run cannot set its flag until wait releases the monitor, so the
                // notify cannot arrive before the wait starts.
                synchronized (callback)
                {
                    handler.post(callback);
                    callback.wait(maxMainThreadDelay);

                    if (!callback.isCalled())
                    {
                        String anrExceptionMessage =
                                isCompactReport
                                        ? AnrThreadDumper.getMainThreadDump()
                                        : AnrThreadDumper.getAllThreadsDump();

                        anrCallback.onAnr(anrExceptionMessage);

                        Log.e(ANR_DETECTOR_TAG, "ANR Detected:\n" + anrExceptionMessage);

                        // After a report, this blocks until the main thread finally runs the
                        // probe, so one stall yields one report; an interrupt here ends the loop
                        // through the catch.
                        callback.wait();
                    }
                }

                checkStopped();

                Thread.sleep(checkPeriod);
            }
            catch (InterruptedException checkStoppedException)
            {
                break;
            }
        }

        stopCompleted = true;
        Log.d(ANR_DETECTOR_TAG, "Stopped");
    }

    private synchronized void checkStopped() throws InterruptedException
    {
        if (stopped)
        {
            // Give a chance to unstop: wait, unlike sleep, releases the monitor that unstop takes
            wait(1000);

            if (stopped)
            {
                // We are really stopped. Marked under the monitor, so a start from now on resubmits.
                stopCompleted = true;
                throw new InterruptedException();
            }
        }
    }

    public synchronized void stop()
    {
        Log.d(ANR_DETECTOR_TAG, "Stopping");
        stopped = true;
    }

    public synchronized void unstop()
    {
        Log.d(ANR_DETECTOR_TAG, "Starting again");
        stopped = false;
    }

    /**
     * Reports whether the loop has exited, not whether a stop was requested.
     */
    public synchronized boolean isStopped()
    {
        return stopCompleted;
    }

    public interface AnrCallback
    {
        void onAnr(String anrExceptionMessage);
    }
}
