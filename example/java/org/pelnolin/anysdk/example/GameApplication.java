/*
 * Passes the Application's lifecycle to DPSAPI, after the superclass in each case except
 * termination, where DPSAPI is told first.
 */
package org.pelnolin.anysdk.example;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import soltetec.anysdk.api.DPSAPI;

/**
 * The game's Application: forwards its lifecycle to the channel.
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This is the earliest hook, before onCreate and before the app's content providers are
        // created.
        DPSAPI.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DPSAPI.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DPSAPI.getInstance().onAppConfigurationChanged(newConfig);
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated processes and never on a device, so nothing
        // may depend on this call.
        DPSAPI.getInstance().onAppTerminate();
        super.onTerminate();
    }
}
