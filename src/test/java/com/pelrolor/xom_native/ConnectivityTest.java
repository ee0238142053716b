/*
 * Checks the plug-in's connectivity reporting by setting the active network through Robolectric's
 * ConnectivityManager shadow. It then reads either the message sent to the game after a change
 * broadcast or the values the two query classes return. Each test launches the activity first,
 * because activeNetwork finds the service through UnityPlayer.currentActivity.
 */
package com.pelrolor.xom_native;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ConnectivityTest extends PluginTestBase
{
    @Test
    public void eachNetworkChangeSendsTheWifiAndMobileOrdinals()
    {
        OverriddenUnityPlayerActivity activity = launch(null);
        ConnectivityFragment.initConnectivityModule();
        // Runs the main looper so the module's setup has finished before the broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle();

        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper, so nothing is sent until it is idled.
        // Exactly one message is expected, holding two comma-separated values for this LTE
        // network.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("4,2"), sent("NativeLogicController.ConnectionChanged"));
    }

    @Test
    public void qualityQueriesGiveTheOrdinalsOfTheActiveNetwork()
    {
        OverriddenUnityPlayerActivity activity = launch(null);

        activeNetwork(ConnectivityManager.TYPE_WIFI, 0);
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // An RSSI of -50 dBm is what this test expects to be rated EXCELLENT.
        shadowOf(wifiManager).setConnectionInfo(new WifiInfo.Builder().setRssi(-50).build());
        assertQualities(ConnectivityFragment.WifiStatus.EXCELLENT, ConnectivityFragment.MobileInternetStatus.NO_CONNECTION);

        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertQualities(ConnectivityFragment.WifiStatus.NO_CONNECTION, ConnectivityFragment.MobileInternetStatus.TYPE_4G);
        activeNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        // NR (5G) is expected to map to UNKNOWN rather than to a generation of its own.
        assertQualities(ConnectivityFragment.WifiStatus.NO_CONNECTION, ConnectivityFragment.MobileInternetStatus.UNKNOWN);

        // With no active network at all, both values are expected to be NO_CONNECTION.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertQualities(ConnectivityFragment.WifiStatus.NO_CONNECTION, ConnectivityFragment.MobileInternetStatus.NO_CONNECTION);
    }

    private static void activeNetwork(int type, int subtype)
    {
        // Replaces the shadow's active network with a connected one of the given type and subtype;
        // the fourth argument marks it available.
        shadowOf(UnityPlayer.currentActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    /** Both query classes give the same ordinals. */
    private static void assertQualities(ConnectivityFragment.WifiStatus wifi, ConnectivityFragment.MobileInternetStatus mobile)
    {
        assertEquals(wifi.ordinal(), ConnectivityFragment.getWifiStatus());
        assertEquals(wifi.ordinal(), ConnectivityInfo.GetWifiQuality());
        assertEquals(mobile.ordinal(), ConnectivityFragment.getMobileInternetStatus());
        assertEquals(mobile.ordinal(), ConnectivityInfo.GetMobileInternetQuality());
    }
}
