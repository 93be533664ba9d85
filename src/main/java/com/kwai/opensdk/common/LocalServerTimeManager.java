/*
 * Keeps one process-wide record of the server clock. init reloads a record saved earlier into
 * serverTime. initServerTime records the first server timestamp seen in this process into
 * localServerTime and saves it through SdkPreferences. The two calls fill separate fields, so
 * loading an old record does not stop a new one from being taken.
 */
package com.kwai.opensdk.common;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.SdkPreferences;

import org.json.JSONObject;

public class LocalServerTimeManager {

    private static LocalServerTimeManager instance = new LocalServerTimeManager();

    private ServerTime localServerTime;
    private ServerTime serverTime;

    private LocalServerTimeManager() {
    }

    public static LocalServerTimeManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        String timeJson = SdkPreferences.getServerTime(context);
        if (!TextUtils.isEmpty(timeJson)) {
            serverTime = new ServerTime();
            serverTime.parseJson(timeJson);

            Logger.i("LocalServerTimeManager init", serverTime.toJson());
        }
    }

    public void initServerTime(Context context, long timestamp) {
        // Only the first call in a process has effect; later timestamps are ignored.
        if (localServerTime == null) {
            localServerTime = new ServerTime(timestamp, SystemClock.elapsedRealtime(), System.currentTimeMillis());
            SdkPreferences.saveServerTime(context, localServerTime.toJson());

            Logger.i("LocalServerTimeManager initServerTime", localServerTime.toJson());
        }
    }

    static class ServerTime {

        private long serverTimeMillis; //服务器时间戳
        private long elapsedRealtimeMillis; //系统启动到现在的时间
        private long serverAndLocalTimeInterval; //服务器和本地时间差

        public ServerTime() {
        }

        public ServerTime(long serverTimeMillis, long elapsedRealtimeMillis, long currentTimeMillis) {
            this.serverTimeMillis = serverTimeMillis;
            this.elapsedRealtimeMillis = elapsedRealtimeMillis;
            // Example: a server time of 1000500 ms against a local clock of 1000000 ms gives 500,
            // the amount to add to local time to get server time.
            this.serverAndLocalTimeInterval = serverTimeMillis - currentTimeMillis;
        }

        public String toJson() {
            String jsonStr = "";
            try {
                JSONObject jo = new JSONObject();
                jo.put("serverTime", serverTimeMillis);
                // The key named elapsedRealtimeNanos holds the millisecond value from
                // SystemClock.elapsedRealtime; parseJson reads the same key.
                jo.put("elapsedRealtimeNanos", elapsedRealtimeMillis);
                jo.put("serverAndLocalTimeInterval", serverAndLocalTimeInterval);
                jsonStr = jo.toString();
            } catch (Exception e) {
            }
            // On failure this is an empty string, which init treats as no saved record.
            return jsonStr;
        }

        public void parseJson(String jsonStr) {
            if (!TextUtils.isEmpty(jsonStr)) {
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    // optLong gives 0 for a missing key; malformed JSON leaves every field as it
                    // was.
                    serverTimeMillis = jo.optLong("serverTime");
                    elapsedRealtimeMillis = jo.optLong("elapsedRealtimeNanos");
                    serverAndLocalTimeInterval = jo.optLong("serverAndLocalTimeInterval");
                } catch (Exception e) {
                }
            }
        }

    }
}
