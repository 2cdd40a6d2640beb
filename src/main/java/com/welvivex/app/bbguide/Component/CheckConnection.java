/*
 * Reports whether the device has a connected mobile-data or Wi-Fi network, checking mobile first;
 * other network types and a missing ConnectivityManager both yield false.
 */
package com.welvivex.app.bbguide.Component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnection {
    public static boolean isInternetconnected(Context ctx)
    {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and in that case the method falls through to false.
        if (connectivityMgr != null) {
            // Either NetworkInfo may be null when the device has no network of that type.
            NetworkInfo mobileNetworkInfo = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetworkInfo = connectivityMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Check for mobile data, then Wi-Fi
            if (mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else if (wifiNetworkInfo != null && wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            } else {
                return false;
            }
        }
        return  false;
    }
}
