/*
 * Stand-in for the maker's middleware library (Azeroth): it keeps the init params and the logger
 * it is given and writes what it is told to the log (tag "Azeroth"); it calls no server.
 */
package com.kwai.middleware.azeroth;

import android.util.Log;

import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logger.IKwaiLogger;

public final class Azeroth {
    private static final String TAG = "Azeroth";
    private static final Azeroth INSTANCE = new Azeroth();

    private InitParams initParams;
    private IKwaiLogger logger;

    private Azeroth() {
    }

    public static Azeroth get() {
        return INSTANCE;
    }

    public synchronized Azeroth init(InitParams params) {
        initParams = params;
        InitCommonParams common = params.getCommonParams();
        Log.i(TAG, "init product=" + common.getProductName() + " platform=" + common.getPlatform()
                + " appVersion=" + common.getAppVersion() + " version=" + common.getVersion()
                + " deviceId=" + common.getDeviceId() + " globalId=" + common.getGlobalId()
                + " channel=" + common.getChannel() + " language=" + common.getLanguage()
                + " countryIso=" + common.getCountryIso() + " userId=" + common.getUserId()
                + " logined=" + common.isLogined() + " requester=" + params.getApiRequesterParams());
        return this;
    }

    /** Middleware events go to this logger. */
    public synchronized Azeroth setLogger(IKwaiLogger logger) {
        this.logger = logger;
        Log.i(TAG, "logger " + logger);
        return this;
    }
}
