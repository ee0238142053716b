package com.pelrolor.xom_native;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnrDetector
{
    /**
     * A single thread, so at most one job loop runs at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AnrCheckJob detector;

    public AnrDetector(AnrCheckJob.AnrCallback callback)
    {
        detector = new AnrCheckJob(callback);
    }

    public synchronized void start()
    {
        // This is the same monitor the job's synchronized methods use. The stop request is cleared,
        // and the job is resubmitted only after its loop has exited.
        synchronized (detector)
        {
            detector.unstop();
            if (detector.isStopped())
            {
                executor.execute(detector);
            }
        }
    }

    public synchronized void stop()
    {
        detector.stop();
    }
}
