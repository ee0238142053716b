package com.pelrolor.xom_native;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class TgAnalytics
{
    /**
     * Sends "checkPeriod,maxMainThreadDelay,report" to the game; the report may hold commas and
     * line breaks, so it comes last.
     */
    public static void sendAppNotResponding(String report, int checkPeriod, int maxMainThreadDelay)
    {
        UnityPlayer.UnitySendMessage(
                "NativeLogicController",
                "OnAppNotResponding",
                String.format(Locale.ENGLISH, "%d,%d,%s", checkPeriod, maxMainThreadDelay, report)
        );
    }
}
