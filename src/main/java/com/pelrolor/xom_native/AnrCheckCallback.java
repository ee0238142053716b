package com.pelrolor.xom_native;

/**
 * Posted to the main looper, so it runs only once the main thread gets to the queued message.
 */
public class AnrCheckCallback implements Runnable
{
    private boolean isCalled;

    @Override
    public void run()
    {
        isCalled = true;
    }

    synchronized boolean isCalled()
    {
        return isCalled;
    }
}
