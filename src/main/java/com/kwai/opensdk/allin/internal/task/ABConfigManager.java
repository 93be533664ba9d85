/*
 * Keeps A/B test config values. It fetches them from a server, saves the raw JSON response in
 * shared preferences, and pushes each config entry into the first of four ABConfigProcessor stores
 * whose matchesType accepts the entry's policy. Lifecycle callbacks drive it: app start replays
 * the global cache, login fetches from the server and then replays the per-game cache, foreground
 * and network events refetch, and logout clears every store on a background thread. Reads either
 * walk the processors in list order or search the saved global JSON directly for a key whose
 * policy matches.
 */
package com.kwai.opensdk.allin.internal.task;

import android.text.TextUtils;

import com.kwai.opensdk.allin.client.ABConfigClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.store.ABConfigProcessor;
import com.kwai.opensdk.allin.internal.store.AbConfigValueStore;
import com.kwai.opensdk.allin.internal.store.LocalValueStore;
import com.kwai.opensdk.allin.internal.store.MemoryValueStore;
import com.kwai.opensdk.allin.internal.store.TaskBackedValueStore;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.ConfigManager;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.TaskDespatchManager;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ABConfigManager extends TaskDespatchManager.Task {

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static ABConfigManager instance = new ABConfigManager();

    /**
     * Order matters: dispatchConfig gives each key to the first processor that matches its policy,
     * and getConfigValue(key) returns from the first processor holding a non-null value.
     */
    private ABConfigManager() {
        processors.add(new AbConfigValueStore());
        processors.add(new TaskBackedValueStore());
        processors.add(new LocalValueStore());
        processors.add(new MemoryValueStore());
    }

    public static ABConfigManager getInstance() {
        return instance;
    }

    /**
     * Reads the saved global JSON rather than the processors, so it works even before any
     * dispatch. It returns null for an empty key, a missing or unparsable cache, or a policy
     * mismatch.
     */
    public Object getConfigValue(String key, int policy) {
        Object value = null;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        // This preference key, spelled as it stands, must match the one written in
        // fetchConfigFromServer and read in loadLocalConfig.
        String global = DataUtil.getSPValue("PF_KET_AB_TEST_GLOABL_CONFIG");
        if (!TextUtils.isEmpty(global)) {
            try {
                JSONObject globalJson = new JSONObject(global);
                value = findConfigValue(key, policy, globalJson);
            } catch (Exception e) {
                Flog.e("ABConfigManager", e.getMessage());
            }
        }
        return value;
    }

    /**
     * Field initializers run before the constructor body, so the list already exists when the
     * constructor adds the processors.
     */
    List<ABConfigProcessor> processors = new ArrayList<>();

    /**
     * Makes a blocking network call on the calling thread and does nothing unless ConfigManager
     * reports A/B testing as enabled. Only a body whose result is 1 is saved and dispatched.
     */
    private void fetchConfigFromServer() {
        if (ConfigManager.isABTestEnable()) {
            Map<String, String> params = new HashMap<>();
            params.put("app_id", (String) GlobalData.getProperties().get("kwai_app_id"));
            if (!TextUtils.isEmpty(AllInSDKClient.getGameId())) {
                params.put("game_id", AllInSDKClient.getGameId());
            }
            if (!TextUtils.isEmpty(AllInSDKClient.getGameToken())) {
                params.put("game_token", AllInSDKClient.getGameToken());
            }
            // game_id and game_token are added only when non-empty, so a request made before login
            // carries only app_id.
            Request.Builder requestBuilder = OkHttpManager.getDefaultRequestBuild().get().url(OkHttpManager.buildUrl(Constant.getABUrl(), params));
            String responseResult = null;
            Response response;
            try {
                response = OkHttpManager.getOkHttpClient(null).newCall(requestBuilder.build()).execute();
                // responseResult stays null on a failed or null response, which skips the parse
                // below.
                if (response != null && response.isSuccessful()) {
                    // 请求成功
                    responseResult = response.body().string();
                } else if (response != null) {
                    Flog.e("ABConfigManager", "拉取配置失败:" + response.code() + "  " + response.message());
                    response.close();
                }
                if (!TextUtils.isEmpty(responseResult)) {
                    JSONObject resultObject = new JSONObject(responseResult);
                    int result = resultObject.optInt("result");
                    if (result == 1) {
                        //拉取配置成功
                        DataUtil.saveSPValue(String.format("AB_%s", AllInSDKClient.getGameId()), responseResult);
                        DataUtil.saveSPValue("PF_KET_AB_TEST_GLOABL_CONFIG", responseResult);
                        // Type 0 makes each matching processor receive putAndNotify.
                        dispatchConfig(resultObject, 0);
                    }
                }
            } catch (Exception e) {
                Flog.e("ABConfigManager", e.getMessage());
                Flog.logException(e);
            }
        }
    }

    /**
     * Replays the global cache with type 1, so processors receive plain put calls; a parse failure
     * is logged and nothing is dispatched.
     */
    private void loadLocalConfig() {
        String local = DataUtil.getSPValue("PF_KET_AB_TEST_GLOABL_CONFIG");
        if (!TextUtils.isEmpty(local)) {
            try {
                JSONObject localJson = new JSONObject(local);
                dispatchConfig(localJson, 1);
            } catch (Exception e) {
                Flog.e("ABConfigManager", e.getMessage());
            }
        }

    }

    /**
     * Replays the per-game copy with type 2, which routes values through putTracked.
     */
    private void loadGameCachedConfig() {
        String responseResult = DataUtil.getSPValue(String.format("AB_%s", AllInSDKClient.getGameId()));
        if (!TextUtils.isEmpty(responseResult)) {
            try {
                JSONObject resultObject = new JSONObject(responseResult);
                dispatchConfig(resultObject, 2);
            } catch (Exception e) {
                Flog.e("ABConfigManager", e.getMessage());
            }
        }
    }


    // type: 0 = from server, 1 = from local cache, 2 = from the game's cached config
    private void dispatchConfig(JSONObject resultObject, int type) {
        // optInt yields 0 for a missing "result", so a body without it is ignored like a failure.
        if (resultObject == null) {
            return;
        }
        int result = resultObject.optInt("result");
        if (result != 1) {
            return;
        }
        try {
            JSONObject data = resultObject.getJSONObject("config");
            if (data != null) {
                Iterator<String> iterator = data.keys();
                // The label lets each case skip the remaining processors once one matches. A key
                // that no processor matches is dropped.
                keys:
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // A config entry that is not a JSON object throws, and the catch below then
                    // abandons all remaining keys. A missing value becomes null and a missing
                    // policy becomes 0.
                    JSONObject child = data.getJSONObject(key);
                    Object value = child.opt("value");
                    int policy = child.optInt("policy");
                    // only the first processor that handles the policy gets the value
                    for (ABConfigProcessor processor : processors) {
                        if (processor.matchesType(policy)) {
                            switch (type) {
                                case 1:
                                    processor.put(key, value);
                                    continue keys;
                                case 2:
                                    processor.putTracked(key, value);
                                    continue keys;
                                case 0:
                                    processor.putAndNotify(key, value);
                                    continue keys;
                                default:
                                    continue keys;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Flog.e("ABConfigManager", e.getMessage());
        }
    }

    /**
     * Scans the config keys for an exact match and returns the value only when its policy also
     * matches. For config {"k":{"value":5,"policy":2}}, key "k" with policy 2 returns 5, while
     * policy 1 falls through to null.
     */
    private Object findConfigValue(String key, int policy, JSONObject resultObject) {
        Object value = null;
        if (resultObject == null) {
            return value;
        }
        int result = resultObject.optInt("result");
        if (result != 1) {
            return value;
        }
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        try {
            JSONObject data = resultObject.getJSONObject("config");
            if (data != null) {
                Iterator<String> iterator = data.keys();
                while (iterator.hasNext()) {
                    String configKey = iterator.next();
                    if (key.equals(configKey)) {
                        JSONObject child = data.getJSONObject(configKey);
                        value = child.opt("value");
                        if (child.optInt("policy") == policy) {
                            return value;
                        }
                    }
                }

            }

        } catch (Exception e) {
            Flog.e("ABConfigManager", e.getMessage());
        }
        return null;
    }

    /**
     * Runs on a ThreadUtil worker. Each processor's exception is swallowed so the rest are still
     * cleared.
     */
    private void clearConfigs() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                for (ABConfigProcessor processor : processors) {
                    try {
                        processor.clear();
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    public Object getConfigValue(String key) {
        // Returns null whenever ABConfigClient is disabled, whatever the processors hold.
        if (ABConfigClient.getInstance().isEnable()) {
            for (ABConfigProcessor processor : processors) {
                if (processor.get(key) != null) {
                    return processor.get(key);
                }
            }
        }


        return null;
    }

    @Override
    public void onLoginSuccess() {
        Flog.v("ABConfigManager", " onLoginSuccess ,so loadConfig from server then load server local");


        // The fetch blocks first, so after a successful fetch the per-game copy it just wrote is
        // replayed through putTracked after putAndNotify.
        fetchConfigFromServer();
        loadGameCachedConfig();
    }

    @Override
    public void onForegroundDelay20SecondMainProcess() {
        Flog.v("ABConfigManager", " onForegroundDelay20SecondMainProcess ,so loadConfig from server");
        //当获得前台反馈的20s后，请求配置更新
        fetchConfigFromServer();
    }

    @Override
    public void onNetworkConnectMainProcess() {
        Flog.v("ABConfigManager", " onNetworkConnectMainProcess ,so loadConfig from server");
        //当网络连接到来，请求配置
        fetchConfigFromServer();
    }

    @Override
    public void onAppStartMainProcess() {
        Flog.v("ABConfigManager", " onAppStartMainProcess ,so loadConfig from local");
        loadLocalConfig();
    }

    @Override
    public void onLogout() {
        Flog.v("ABConfigManager", " onLogout ,so logoff");

        // Only the in-memory stores are cleared; the saved preferences remain, so the next app
        // start reloads the global cache.
        clearConfigs();
    }
}
