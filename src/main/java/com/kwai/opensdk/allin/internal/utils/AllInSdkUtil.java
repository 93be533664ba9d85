package com.kwai.opensdk.allin.internal.utils;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;

import org.json.JSONObject;

import okhttp3.Response;

public class AllInSdkUtil {
    private static final String TAG = "AllInSdkUtil";

    /**
     * The device's address as the all-in server sees it; "" when it can't be asked. Blocks: call
     * it off the main thread.
     */
    public static String getIpFromNet() {
        try (Response response = OkHttpManager.getOkHttpClient(null)
                .newCall(OkHttpManager.getDefaultRequestBuild().get().url(Constant.getIpUrl()).build()).execute()) {
            if (response.isSuccessful() && response.body() != null) {
                return new JSONObject(response.body().string()).optString("ip");
            }
        } catch (Exception e) {
            Flog.e(TAG, "getIpFromNet " + e.getMessage());
        }
        return "";
    }
}
