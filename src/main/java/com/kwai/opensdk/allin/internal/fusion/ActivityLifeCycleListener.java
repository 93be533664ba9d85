package com.kwai.opensdk.allin.internal.fusion;

import android.app.Activity;

/**
 * Hears the game Activity's results that the all-in client is handed.
 */
public interface ActivityLifeCycleListener {

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
