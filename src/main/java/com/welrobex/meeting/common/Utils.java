/*
 * Reports which of Wi-Fi or mobile is connected, checked in that order through
 * ConnectivityManager; hasInternet just compares that result with -1.
 */
package com.welrobex.meeting.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrobex.meeting.mng.NetManager;

public final class Utils {
    private Utils() {
    }

    public static boolean hasInternet(Context context) {
        return getNetworkType(context) != -1;
    }

    /**
     * NetManager.NET_TYPE_WIFI or NET_TYPE_MOBILE (the ConnectivityManager TYPE_ values), wifi first
     * as in NetManager's receiver; -1 without a connected network.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi wins when both are connected.
        if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
            return NetManager.NET_TYPE_WIFI;
        }
        if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
            return NetManager.NET_TYPE_MOBILE;
        }
        // -1 also covers a connection of any type other than Wi-Fi or mobile, so hasInternet is
        // false there.
        return -1;
    }
}
