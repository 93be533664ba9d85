/*
 * Callback that receives an Activity after it has been created.
 */
package com.kwai.opensdk.common;

import android.app.Activity;

public interface ActivityCreatedListener {

    void onActivityCreated(Activity activity);
}
