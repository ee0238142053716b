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

    /** Each message sent to the game so far, as "object.method: argument". */
    protected static List<String> sent()
    {
        return ShadowLog.getLogsForTag("UnitySendMessage").stream().map(item -> item.msg).collect(toList());
    }

    /**
     * Waits up to five seconds, without running the main looper, for the next message that starts
     * with prefix after the first skip of them, and returns its argument.
     */
    protected static String awaitSent(String prefix, int skip) throws InterruptedException
    {
        for (int i = 0; i < 500; i++)
        {
            List<String> found = sent().stream().filter(msg -> msg.startsWith(prefix + ": ")).collect(toList());
            if (found.size() > skip)
                return found.get(skip).substring(prefix.length() + 2);
            Thread.sleep(10);
        }
        throw new AssertionError("not sent: " + prefix);
    }
}
