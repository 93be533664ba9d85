/*
 * Hooks the Activity's lifecycle: creation starts the platform bridge and then the Lua helper with
 * this Activity, and each of the other five callbacks reaches DPSAPI after the superclass has
 * handled it.
 */
package org.pelnolin.anysdk.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.pelnolin.anysdk.DPSLuaHelper;

import soltetec.anysdk.api.DPSAPI;
import soltetec.anysdk.api.bridge.DPSPlatformBridge;

/**
 * The game's Activity: starts the SDK and the Lua helper, and forwards its results and intents.
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first, as Android requires, so the Activity is fully set up before
        // the two singletons receive it.
        super.onCreate(savedInstanceState);
        // Runs on each creation, so an Activity that Android recreates passes its new instance to
        // both inits.
        DPSPlatformBridge.getInstance().init(this);
        DPSLuaHelper.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is passed on unchanged and unchecked here, so a result for a request
        // DPSAPI started still reaches it.
        DPSAPI.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This runs when the Activity is reused instead of recreated, and getIntent() still
        // returns the old intent, so the new one has to be handed over here.
        DPSAPI.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        DPSAPI.getInstance().onRestart(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DPSAPI.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers permission answers to the Activity that asked, so this forwarding is
        // how DPSAPI sees the grants.
        DPSAPI.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
