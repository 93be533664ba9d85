package com.kwai.opensdk.allin.internal.fusion;

import android.app.Activity;

/**
 * An ActivityLifeCycleListener that does nothing, to override in part.
 */
public class ActivityLifeCycleListenerImpl implements ActivityLifeCycleListener {

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
    }
}
