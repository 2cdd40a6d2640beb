package com.welvivex.app.bbguide.Component;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckConnection {
    /**
     * Only mobile data and Wi-Fi are checked. A connection of any other type, or a missing
     * ConnectivityManager, gives false.
     */
    public static boolean isInternetconnected(Context ctx)
    {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMgr != null) {
            // 0 and 1 are the platform's TYPE_MOBILE and TYPE_WIFI network types.
            NetworkInfo mobileNetworkInfo = connectivityMgr.getNetworkInfo(0);
            NetworkInfo wifiNetworkInfo = connectivityMgr.getNetworkInfo(1);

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
