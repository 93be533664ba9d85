package com.kwai.opensdk.allin.internal.plugins.interfaces;

import android.app.Activity;
import android.app.Application;

/**
 * The user plug-in; its results go to the listeners PluginManager keeps.
 */
public interface IUser {

    /** Starts the plug-in's SDK for the game's app id; AllInSDKClient.init calls it. */
    void init(Application application, String appId);

    void login();

    void logoff();

    void switchLogin();

    void showFloat(Activity activity);

    void hideFloat(Activity activity);

    void closeFloat();

    void realNameRegister();

    void queryAntiAddiction();

    void showAccountCenter(Activity activity);

    boolean bind();
}
