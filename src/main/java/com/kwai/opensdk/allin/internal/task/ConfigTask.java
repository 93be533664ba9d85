/*
 * Fetches two server configs on app start in the main process. The global options JSON is stored
 * through DataUtil.setGlobalConfig and announced by TaskDespatchManager.onConfigSync, and the ad
 * config is held in a static field. The static getters parse the stored options JSON again on
 * every call and fall back to false, 0 or null when nothing is stored or it fails to parse.
 * getAdConfig returns the last fetched ad config immediately and starts a background refresh, so
 * an early call can return null while a later one sees the new value.
 */
package com.kwai.opensdk.allin.internal.task;

import android.text.TextUtils;

import com.kwai.opensdk.allin.client.model.AdConfig;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.TaskDespatchManager;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigTask extends TaskDespatchManager.Task {

    /**
     * Null until a fetch succeeds with result 1; each success replaces it whole, and nothing here
     * clears it.
     */
    private static AdConfig adConfig;

    /**
     * Blocking fetch, skipped when there is no app id or no network. Only a result of 1 is stored
     * and announced.
     */
    private static void requestOptionConfig() {
        if (TextUtils.isEmpty((String) GlobalData.getProperties().get("kwai_app_id"))) {
            return;
        }
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            return;
        }
        // app_id is appended straight onto the base URL with no separator added here.
        String url = Constant.getOptionConfigUrl() + "app_id=" + GlobalData.getProperties().get("kwai_app_id");
        Request.Builder requestBuilder = OkHttpManager.getDefaultRequestBuild()
                .get()
                .url(url);
        Response response;
        try {
            response = OkHttpManager.getOkHttpClient(null).newCall(requestBuilder.build()).execute();
            if (response != null && response.isSuccessful()) {
                try {
                    String responseString = response.body().string();
                    if (!TextUtils.isEmpty(responseString)) {
                        JSONObject resultObject = new JSONObject(responseString);
                        int result = resultObject.optInt("result");
                        if (result == 1) {
                            //拉取配置成功
                            DataUtil.setGlobalConfig(responseString);
                            TaskDespatchManager.onConfigSync();
                        }
                    }
                } catch (Exception e) {
                    Flog.e("ConfigTask", e.getMessage());
                }

            } else if (response != null) {
                // A failed response is closed here; on success, reading the body consumes it.
                response.close();
            }
        } catch (IOException e) {
            Flog.e("ConfigTask", e.getMessage());
        }
    }

    /**
     * Parses the stored JSON afresh on each call; a missing key gives false.
     */
    public static boolean isAbTestEnable() {
        JSONObject globalConfig = getGlobalConfigJson();
        return globalConfig != null ? globalConfig.optBoolean("abtest_enable", false) : false;
    }

    public static boolean isFeedbackEnable() {
        JSONObject globalConfig = getGlobalConfigJson();
        return globalConfig != null ? globalConfig.optBoolean("feedback_enable", false) : false;
    }

    public static int getLiveMode() {
        JSONObject globalConfig = getGlobalConfigJson();
        return globalConfig != null ? globalConfig.optInt("live_mode", 0) : 0;
    }

    public static boolean isHardwareDecodingEnable() {
        JSONObject globalConfig = getGlobalConfigJson();
        return globalConfig != null ? globalConfig.optBoolean("hardware_decoding", false) : false;
    }

    public static boolean isIdentifierCollectionEnable() {
        JSONObject globalConfig = getGlobalConfigJson();
        return globalConfig != null ? globalConfig.optBoolean("identifier_collection", false) : false;
    }

    public static Collection<String> getPayUnsuitedOs() {
        JSONObject globalConfig = getGlobalConfigJson();
        if (globalConfig != null) {
            String unsuitedOs = globalConfig.optString("pay_unsuited_os");
            if (!TextUtils.isEmpty(unsuitedOs)) {
                CopyOnWriteArrayList<String> osList = new CopyOnWriteArrayList<>();
                // "8.0,9" gives ["8.0","9"] without trimming, so "8.0, 9" yields " 9". A value of
                // "," splits to an empty array and the method returns null.
                String[] versions = unsuitedOs.split(",");
                if (versions != null && versions.length > 0) {
                    for (String s : versions) {
                        osList.add(s);
                    }
                    return osList;
                }
            }
        }
        return null;
    }

    private static JSONObject getGlobalConfigJson() {
        String global = DataUtil.getGlobalConfig();
        if (!TextUtils.isEmpty(global)) {
            try {
                return new JSONObject(global);
            } catch (Exception e) {
                Flog.e("ConfigTask", e.getMessage());
            }
        }
        return null;
    }

    @Override
    public void onAppStartMainProcess() {
        Flog.v("ConfigTask", " onAppStartMainProcess, so load config");
        // Both requests run one after another on the calling thread, with options first.
        requestOptionConfig();
        requestAdConfig();
    }

    public static AdConfig getAdConfig() {
        // The refresh runs on a ThreadUtil worker, so the value returned is the one from before
        // this refresh.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                requestAdConfig();
            }
        });
        return adConfig;
    }

    private static void requestAdConfig() {
        Response response = null;
        try {

            Request.Builder requestBuilder = OkHttpManager.getDefaultRequestBuild()
                    .get()
                    .url(Constant.getAdConfigUrl() + "?app_id=" + DataUtil.getAppId());
            response = OkHttpManager.getOkHttpClient(null).newCall(requestBuilder.build()).execute();
            if (response != null) {
                if (response.isSuccessful()) {
                    String responseResult = response.body().string();
                    if (!TextUtils.isEmpty(responseResult)) {
                        JSONObject result = new JSONObject(responseResult);
                        if (1 == result.optInt("result")) {
                            AdConfig config = new AdConfig();
                            // A missing ad_product becomes 0. ad_priority entries are read with
                            // optInt, so non-numeric entries become 0, and types stays unset when
                            // the array is absent or empty.
                            config.type = result.optInt("ad_product");
                            JSONArray types = result.optJSONArray("ad_priority");
                            if (null != types && types.length() > 0) {
                                List<Integer> list = new ArrayList<>();
                                for (int i = 0; i < types.length(); i++) {
                                    list.add(types.optInt(i));
                                }
                                config.types = list;
                            }
                            // Assigned only after the whole object is built, so a failed parse
                            // leaves the previous config in place.
                            adConfig = config;
                        } else {
                            Flog.d("AdConfig", responseResult);
                        }
                    } else {
                        Flog.d("AdConfig", "result:null");
                    }
                } else {
                    Flog.d("AdConfig", "request:fail/" + response.code() + " " + response.message());
                    response.close();
                }

            } else {
                Flog.d("AdConfig", "request:null");
            }
        } catch (Exception e) {
            Flog.d("AdConfig", "" + e);
        }
    }
}
