package com.pelrolor.xom_native;

/**
 * Posted to the main looper, so it runs only once the main thread gets to the queued message.
 */
public class AnrCheckCallback implements Runnable
{
    private boolean isCalled;

    @Override
    public synchronized void run()
    {
        isCalled = true;
        // Wakes the job that waits on this probe.
        notifyAll();
    }

    synchronized boolean isCalled()
    {
        return isCalled;
    }
}
