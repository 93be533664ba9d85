/*
 * Sets what every channel must implement (its ids, init, login, account switch, logout and pay)
 * and gives each optional feature a default. The lifecycle hooks and UI calls do nothing by
 * default, while checkRealNameAuth and externFunction answer through their listener with
 * CODE_NOT_SUPPORT. create hands the parameters to initChannel, so a subclass sets itself up there
 * before init runs. Subclasses report results through handleOnSuccess and handleOnFailure, which
 * skip a null listener.
 */
package soltetec.anysdk.common.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import soltetec.anysdk.common.interfaces.DPSCallBackListener;

import java.util.HashMap;

/**
 * The base of a channel: DPSAPI drives one through these members. A channel overrides what it
 * supports; the rest are the defaults below.
 */
public abstract class Channel {

    /** The code a channel answers with for a call it does not support. */
    public static final int CODE_NOT_SUPPORT = -1;

    /**
     * Hands the channel its parameters once, before init.
     */
    public void create(HashMap<String, String> params) {
        initChannel(params);
    }

    protected abstract void initChannel(HashMap<String, String> params);

    public abstract String getChannelID();

    public abstract String getSDKSubID();

    /**
     * Returns false for every id unless a subclass overrides it.
     */
    public boolean isSupport(int functID) {
        return false;
    }

    /**
     * DPSAPI passes its shared account listener as globalListener and a wrapper around the game's
     * init callback as initListener.
     */
    public abstract void init(Activity activity, HashMap<String, Object> params, DPSCallBackListener globalListener,
            DPSCallBackListener initListener);

    public abstract void login(Activity activity, HashMap<String, Object> params, DPSCallBackListener listener);

    public abstract void switchAccount(Activity activity, DPSCallBackListener listener);

    public abstract void logout(Activity activity, DPSCallBackListener listener);

    public abstract void pay(Activity activity, HashMap<String, Object> payMap, DPSCallBackListener listener);

    public void initEnter(Activity activity, HashMap<String, Object> mapParams) {
    }

    public void showBindPhone(Activity activity) {
    }

    /**
     * Does nothing, so the listener is never called unless a subclass overrides this.
     */
    public void exit(Activity activity, DPSCallBackListener listener) {
    }

    /**
     * Through DPSAPI the listener here is the account one, which only logs failures.
     */
    public void checkRealNameAuth(Activity activity, DPSCallBackListener listener) {
        handleOnFailure(listener, CODE_NOT_SUPPORT, "checkRealNameAuth not support");
    }

    public void reportData(Activity activity, HashMap<String, Object> mapParams) {
    }

    public void showFloatView(Activity activity) {
    }

    public void hideFloatView(Activity activity) {
    }

    public void payInit(Activity activity, HashMap<String, Object> mapParams) {
    }

    public void payIncomplete(Activity activity, HashMap<String, Object> mapParams) {
    }

    public void externFunction(Activity activity, String cmd, HashMap<String, Object> mapParams,
            DPSCallBackListener listener) {
        // The message names the command, so cmd "share" fails with -1 and "share not support".
        handleOnFailure(listener, CODE_NOT_SUPPORT, cmd + " not support");
    }

    public void onAppCreate(Application application) {
    }

    public void onAppAttachBaseContext(Application application, Context context) {
    }

    public void onAppConfigurationChanged(Configuration configuration) {
    }

    public void onAppTerminate() {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onRestart(Activity activity) {
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
    }

    /**
     * A null listener drops the result; a null map is sent as an empty one.
     */
    protected void handleOnSuccess(DPSCallBackListener listener, HashMap<String, Object> mapParams) {
        if (listener != null) {
            listener.onSuccess(mapParams == null ? new HashMap<String, Object>() : mapParams);
        }
    }

    /**
     * Unlike handleOnSuccess, this passes the message through exactly as given, null included.
     */
    protected void handleOnFailure(DPSCallBackListener listener, int errorCode, String errorMessage) {
        if (listener != null) {
            listener.onFailure(errorCode, errorMessage);
        }
    }
}
