package com.pelrolor.xom_native;

import static java.util.stream.Collectors.toList;

import android.content.Intent;

import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Launches the game's activity as Android does and reads what the plug-in sends to the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase
{
    protected ActivityController<OverriddenUnityPlayerActivity> controller;

    protected OverriddenUnityPlayerActivity launch(Intent intent)
    {
        controller = Robolectric.buildActivity(OverriddenUnityPlayerActivity.class, intent).setup();
        return controller.get();
    }

    /** The argument of each message sent so far to method, named "object.method". */
    protected static List<String> sent(String method)
    {
        String prefix = method + ": ";
        return ShadowLog.getLogsForTag("UnitySendMessage").stream()
                .filter(item -> item.msg.startsWith(prefix))
                .map(item -> item.msg.substring(prefix.length()))
                .collect(toList());
    }

    /**
     * Waits up to five seconds, without running the main looper, for more than skip messages sent
     * to method from another thread, and returns the argument of the next one.
     */
    protected static String awaitSent(String method, int skip) throws InterruptedException
    {
        for (int i = 0; i < 500 && sent(method).size() <= skip; i++)
            Thread.sleep(10);
        List<String> found = sent(method);
        if (found.size() <= skip)
            throw new AssertionError("not sent: " + method);
        return found.get(skip);
    }
}
