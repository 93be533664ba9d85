package com.kwai.opensdk.common;

import android.app.Activity;

/**
 * A request that IKwaiAPI.sendRequest sends: one that needs the Kwai app is refused with
 * onAppNotInstalled when the app is missing, unsigned or too old.
 */
public abstract class GameRequest {
    private String packageName;

    /** True when the request goes through the Kwai app. */
    public abstract boolean isAppLogin();

    public abstract boolean execute(Activity activity);

    public abstract void onAppNotInstalled();

    /** The package of the game that sends the request. */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
