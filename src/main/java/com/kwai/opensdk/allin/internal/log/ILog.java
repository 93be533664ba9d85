/*
 * The contract of the log plug-in that PluginManager creates by class name. SDKReport sends its
 * events through it, and it checks for null first because the plug-in may fail to load.
 */
package com.kwai.opensdk.allin.internal.log;

import android.app.Application;

import com.kwai.opensdk.allin.client.face.IReportData;

import java.util.Map;

/**
 * The log plug-in.
 */
public interface ILog {

    int getMinSupport();

    void onAppCreate(Application application, String channel);

    void onLogin(String userId);

    void report(IReportData data);

    void logException(Thread thread, Throwable throwable);

    void logLogin(String name, Map<String, String> params);

    void logPay(String name, Map<String, String> params);

    void logCustom(String name, Map<String, String> params);
}
