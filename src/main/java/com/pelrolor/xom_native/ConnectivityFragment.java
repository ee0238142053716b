/*
 * Headless fragment attached to the Unity activity that keeps a connectivity broadcast receiver
 * registered for its lifetime and, on each change, sends the Wi-Fi and mobile statuses to the
 * NativeLogicController Unity object. The static getters can also be called directly. Both return
 * enum ordinals, so the Unity side decodes values by constant order, and reordering either enum
 * changes what it receives.
 */
package com.pelrolor.xom_native;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class ConnectivityFragment extends Fragment {

    public static ConnectivityFragment instance;

    private static final String CONNECTIVITY_FRAGMENT_TAG = "ConnectivityFragment";

    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained fragment is not destroyed and recreated with its activity, so the receiver is
        // registered and unregistered once instead of on every configuration change.
        setRetainInstance(true);

        networkChangeReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        getContext().unregisterReceiver(networkChangeReceiver);
    }

    public static void initConnectivityModule()
    {
        // The static instance makes this a one-time setup. commit only schedules the transaction,
        // so onCreate and the receiver registration happen later, on the main thread.
        if (instance == null)
        {
            instance = new ConnectivityFragment();
            UnityPlayer.currentActivity.getFragmentManager().beginTransaction().add(instance, CONNECTIVITY_FRAGMENT_TAG).commit();

            Log.i(CONNECTIVITY_FRAGMENT_TAG, "Connectivity Fragment created");
        }
    }

    public static int getWifiStatus()
    {
        NetworkInfo networkInfo = getNetworkInfo();
        // Only a connected, active Wi-Fi network yields a level. With no active network, or with
        // an active mobile one, this returns NO_CONNECTION, which is ordinal 4.
        if (networkInfo != null &&
                networkInfo.isConnected() &&
                networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
        {
            WifiManager wifiManager = (WifiManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null)
            {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // This gives four levels, so calculateSignalLevel returns 0 to 3, matching the
                // WEAK to EXCELLENT ordinals; a result of 2 reads as GOOD.
                final int WIFI_LEVELS_COUNT = WifiStatus.EXCELLENT.ordinal() + 1;
                return WifiManager.calculateSignalLevel(wifiInfo.getRssi(), WIFI_LEVELS_COUNT);
            }

            return WifiStatus.UNKNOWN.ordinal();
        }

        return WifiStatus.NO_CONNECTION.ordinal();
    }

    public static int getMobileInternetStatus()
    {
        NetworkInfo networkInfo = getNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() &&
                networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
        {
            // The subtype is a TelephonyManager network type, grouped below by generation; any
            // code not listed falls to UNKNOWN.
            int networkType = networkInfo.getSubtype();

            switch (networkType)
            {
                case TelephonyManager.NETWORK_TYPE_GPRS:  //GPRS 2G
                case TelephonyManager.NETWORK_TYPE_EDGE:  //EDGE 2G
                case TelephonyManager.NETWORK_TYPE_CDMA:  //CDMA 2G
                case TelephonyManager.NETWORK_TYPE_1xRTT:  //1xRTT 2G
                case TelephonyManager.NETWORK_TYPE_IDEN:  //iDen 2G
                    return MobileInternetStatus.TYPE_2G.ordinal();

                case TelephonyManager.NETWORK_TYPE_UMTS:  //UMTS 3G
                case TelephonyManager.NETWORK_TYPE_EVDO_0:  //EVDO revision 0 3G
                case TelephonyManager.NETWORK_TYPE_EVDO_A:  //EVDO revision A 3G
                case TelephonyManager.NETWORK_TYPE_HSDPA:  //HSDPA 3G
                case TelephonyManager.NETWORK_TYPE_HSUPA:  //HSUPA 3G
                case TelephonyManager.NETWORK_TYPE_HSPA:  //HSPA 3G
                case TelephonyManager.NETWORK_TYPE_EVDO_B:  //EVDO revision B 3G
                case TelephonyManager.NETWORK_TYPE_EHRPD:  //eHRPD 3G
                case TelephonyManager.NETWORK_TYPE_HSPAP: //HSPAP 3G
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA: //TD-SCDMA 3G
                    return MobileInternetStatus.TYPE_3G.ordinal();

                case TelephonyManager.NETWORK_TYPE_LTE: //LTE 4G
                case TelephonyManager.NETWORK_TYPE_IWLAN: //IWLAN 4G
                case 19: //LTE carrier aggregation 4G
                    return MobileInternetStatus.TYPE_4G.ordinal();

                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return MobileInternetStatus.UNKNOWN.ordinal();
            }
        }

        // NO_CONNECTION is ordinal 3 here but 4 for Wi-Fi, because the mobile enum has three
        // constants before it, not four.
        return MobileInternetStatus.NO_CONNECTION.ordinal();
    }

    /**
     * Returns null when no network is active, and both getters treat that as no connection.
     */
    private static NetworkInfo getNetworkInfo()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) UnityPlayer.currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    private class NetworkChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i(CONNECTIVITY_FRAGMENT_TAG, "Network changed");

            // The payload is "wifi,mobile" ordinals. With Wi-Fi active at level 2 it is "2,3",
            // because mobile then reports NO_CONNECTION. Locale.ENGLISH keeps the digits ASCII.
            UnityPlayer.UnitySendMessage(
                    "NativeLogicController",
                    "ConnectionChanged",
                    String.format(Locale.ENGLISH, "%d,%d", getWifiStatus(), getMobileInternetStatus())
            );
        }
    }

    /**
     * The first four constants must stay in level order at ordinals 0 to 3, because getWifiStatus
     * returns the raw signal level and sizes its range from EXCELLENT.
     */
    public enum WifiStatus
    {
        WEAK,
        FAIR,
        GOOD,
        EXCELLENT,

        NO_CONNECTION,
        UNKNOWN
    }

    public enum MobileInternetStatus
    {
        TYPE_2G,
        TYPE_3G,
        TYPE_4G,

        NO_CONNECTION,
        UNKNOWN
    }
}
