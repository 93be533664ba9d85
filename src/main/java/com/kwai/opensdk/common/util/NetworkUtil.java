/*
 * Reports the type name of the network the device is currently connected to, using the platform
 * ConnectivityManager, and returns null when no context is given or nothing is connected.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

public final class NetworkUtil {

    private static final HashMap<String, String> carrierNames;

    static {
        carrierNames = new HashMap<String, String>();
        carrierNames.put("46000", "ChinaMobile");
        carrierNames.put("46002", "ChinaMobile");
        carrierNames.put("46007", "ChinaMobile");
        carrierNames.put("46003", "ChinaTelecom");
        carrierNames.put("46005", "ChinaTelecom");
        carrierNames.put("46001", "ChinaUnicom");
        carrierNames.put("46006", "ChinaUnicom");
        carrierNames.put("46020", "ChinaMobile");
    }

    public static String getActiveNetworkType(Context context) {
        String networkType = null;
        if (context == null)
            return null;
        ConnectivityManager connectivityManager;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not yet connected counts as no network, so the caller gets
        // null rather than a type name such as "WIFI" or "MOBILE".
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            networkType = activeNetInfo.getTypeName();
        }
        return networkType;
    }

}
