/*
 * Each call asks ConnectivityManager for the active network once, and the three public methods
 * agree on when there is none. In that case hasNetwork returns false and the type and subtype
 * methods return -1.
 */
package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but isn't connected counts as none, and so does a missing
        // ConnectivityManager.
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean hasNetwork(Context context) {
        return activeNetwork(context) != null;
    }

    /** The connected network's type (ConnectivityManager.TYPE_WIFI is 1); -1 without one. */
    public static int getActiveNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    /** The connected network's subtype (for mobile, its radio technology); -1 without one. */
    public static int getActiveNetworkSubType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getSubtype();
    }
}
