package com.kwai.opensdk.allin.internal.plugins.interfaces;

import android.app.Activity;

/**
 * The user plug-in; its results go to the listeners PluginManager keeps.
 */
public interface IUser {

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
