/*
 * Reports the device's current network quality to Unity callers as plain ints, the ordinals of the
 * two nested enums. Both public methods first read the active network through the shared helper,
 * which gets system services from UnityPlayer.currentActivity, so a Unity activity must exist
 * before either is called. Wi-Fi quality comes from the signal strength split into four levels,
 * and mobile quality from the radio subtype grouped by generation.
 */
package com.pelrolor.xom_native;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

public class ConnectivityInfo {

    public static int GetWifiQuality() {

        NetworkInfo networkInfo = getNetworkInfo();
        // Only the active network is checked, so while mobile data is the active network this
        // reports NO_CONNECTION.
        if (networkInfo == null ||
                !networkInfo.isConnected() ||
                networkInfo.getType() != ConnectivityManager.TYPE_WIFI)
            return WifiQuality.NO_CONNECTION.ordinal();

        WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null)
            return WifiQuality.UNKNOWN.ordinal();

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Asking for EXCELLENT.ordinal() + 1 = 4 levels yields 0 to 3, which match the WEAK to
        // EXCELLENT ordinals one for one.
        return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), WifiQuality.EXCELLENT.ordinal() + 1);
    }

    public static int GetMobileInternetQuality() {

        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo == null ||
                !networkInfo.isConnected() ||
                networkInfo.getType() != ConnectivityManager.TYPE_MOBILE)
            return MobileInternetQuality.NO_CONNECTION.ordinal();

        // The subtype names the radio technology, which is grouped into a generation.
        switch (networkInfo.getSubtype()) {
            // 2G
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MobileInternetQuality.TYPE_2G.ordinal();

            // 3G
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return MobileInternetQuality.TYPE_3G.ordinal();

            // 4G
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 19: // LTE_CA, not exposed in the public SDK
                return MobileInternetQuality.TYPE_4G.ordinal();

            // Any subtype not listed above also falls through to UNKNOWN.
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
                return MobileInternetQuality.UNKNOWN.ordinal();
        }
    }

    /**
     * Returns null when no network is active, which both callers turn into NO_CONNECTION.
     */
    private static NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * Callers get ordinals, so the first four must keep this order to stay aligned with the signal
     * levels.
     */
    public enum WifiQuality {
        WEAK,
        FAIR,
        GOOD,
        EXCELLENT,
        NO_CONNECTION,
        UNKNOWN
    }

    /**
     * Values are returned by ordinal, so reordering changes what callers receive.
     */
    public enum MobileInternetQuality {
        TYPE_2G,
        TYPE_3G,
        TYPE_4G,
        NO_CONNECTION,
        UNKNOWN
    }
}
