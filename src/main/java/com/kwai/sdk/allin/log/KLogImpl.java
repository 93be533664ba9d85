/*
 * Log plugin that starts Kanas through KanasHelper.init and forwards LogData reports to
 * KanasHelper.reportData. Its login, exception, login-log, pay-log and custom-log hooks do
 * nothing.
 */
package com.kwai.sdk.allin.log;

import android.app.Application;

import com.kwai.opensdk.allin.client.face.IReportData;
import com.kwai.opensdk.allin.client.model.LogData;
import com.kwai.opensdk.allin.internal.log.ILog;

import java.util.Map;

public class KLogImpl implements ILog {

    @Override
    public int getMinSupport() {
        return 0x0010;
    }

    @Override
    public void onAppCreate(Application application, String channel) {
        // The channel given here becomes the Kanas channel unless kanas.properties sets
        // key_channel.
        KanasHelper.init(application, channel);
    }

    @Override
    public void onLogin(String userId) {

    }

    @Override
    public void report(IReportData data) {
        // Any other IReportData, including null, fails here with IllegalArgumentException before
        // reaching KanasHelper.
        if (!(data instanceof LogData)) {
            throw new IllegalArgumentException("report data should be LogData");
        }
        KanasHelper.reportData((LogData) data);
    }

    @Override
    public void logException(Thread thread, Throwable throwable) {

    }

    @Override
    public void logLogin(String name, Map<String, String> params) {

    }

    @Override
    public void logPay(String name, Map<String, String> params) {

    }

    @Override
    public void logCustom(String name, Map<String, String> params) {

    }
}
