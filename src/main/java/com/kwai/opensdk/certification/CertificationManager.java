/*
 * Talks to the certification server and turns its replies into results for the rest of the SDK.
 * queryCertification checks its inputs and the network, then asks for the user's real-name and
 * adult status. On success it saves the status to SdkPreferences and the CertificationApi cache.
 * Once a request is sent, every path reports an adult state to GlobalConfig, falling back to the
 * saved flag when the server gives no usable answer. certify runs that query off the main thread
 * and posts the outcome back, showing a UserCertificationView in the activity's CertificationFrame
 * when the user is not yet certified. sendHeartBeat polls the anti-addiction status and passes the
 * game id and token as cookies built by buildCookieHeaders.
 */
package com.kwai.opensdk.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.certification.antiaddiction.HeartBeatType;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.DeviceIdUtil;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.NetUtil;
import com.kwai.opensdk.common.util.NetworkUtil;
import com.kwai.opensdk.common.util.PackageUtil;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.common.util.SdkPreferences;
import com.kwai.opensdk.common.globalconfig.GlobalConfig;
import com.kwai.opensdk.common.UrlConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CertificationManager {
    /**
     * 根据appId,gameId,token向服务器发起查询请求进行认证
     */
    public static CertificationResult queryCertification(Context context, String appId, String gameId, String gameToken) {
        CertificationResult certificationResult = new CertificationResult();
        // Missing input returns code -1001 before the network check, and no adult state is
        // reported to GlobalConfig on this path.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            if (GlobalConfig.isTestEnv()) {
                // The token is masked as "***" whenever it is non-empty, so only an empty or null
                // token is printed.
                Logger.e("CertificationManager", " appId is " + appId +" gameId " + gameId + " gameToken " + (TextUtils.isEmpty(gameToken) ? gameToken : "***"));
            }
            certificationResult.setCode(-1001);
            certificationResult.setMessage(ResourceUtil.getStringByResName(context, "kwai_certification_error_no_param"));
            return certificationResult;
        }
        // A null network type means there is no active connection; this returns -1000 without
        // touching the saved flags.
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            certificationResult.setCode(-1000);
            certificationResult.setMessage(ResourceUtil.getStringByResName(context, "kwai_certification_error_no_network"));
            return certificationResult;
        }
        String url = UrlConfig.getApiBaseUrl() + "/game/user_info";
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", appId);
        params.put("game_id", gameId);
        params.put("game_token", gameToken);
        // The response body comes back synchronously, so this method blocks; certify runs it on a
        // background thread through AsyncTask.
        String resultStr = NetUtil.get(url, params, buildHeaders(context));
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                // optInt yields 0 when "result" is absent, which takes the else branch like any
                // other code that is not 1.
                int resultCode = jsonObject.optInt("result");
                if (resultCode == 1) {
                    certificationResult.setCode(1);
                    certificationResult.setCertificated(jsonObject.optBoolean("certificated"));
                    certificationResult.setAdult(jsonObject.optBoolean("adult"));
                } else {
                    // Another code keeps the last known status, as a failed request does below.
                    certificationResult.setCode(resultCode);
                    boolean saved = SdkPreferences.hasAdultFlag(context, gameId, CertificationApi.channel);
                    // Reports 0 when no flag is saved, 1 for a saved adult and 2 for a saved
                    // minor.
                    GlobalConfig.notifyAdultResult(!saved ? 0 : SdkPreferences.isAdult(context, gameId, CertificationApi.channel) ? 1 : 2);
                    return certificationResult;
                }


                // The adult flag is saved and the result cached only for a result of 1.
                if (certificationResult.isVerified()) {
                    SdkPreferences.saveRealNameRegistered(context, gameId, CertificationApi.channel);
                }
                // Saved even when certificated is false, so a later failed request falls back to
                // this adult value.
                SdkPreferences.saveAdultFlag(context, gameId, certificationResult.isAdult(), CertificationApi.channel);
                CertificationApi.cacheResult(gameId , certificationResult);
                // 1 means adult and 2 means minor; the fallback paths use the same mapping.
                GlobalConfig.notifyAdultResult(certificationResult.isAdult() ? 1 : 2);
                return certificationResult;
            } catch (Throwable e) {
                Logger.e("CertificationManager", " queryUserCertification " + e.toString());
            }
        }
        // Reached for an empty response or a parse failure; the message is the timeout text
        // whatever the cause.
        certificationResult.setCode(-10002);
        certificationResult.setMessage(ResourceUtil.getStringByResName(context, "kwai_certification_error_timeout"));
        // With a saved flag it reports 1 for an adult or 2 for a minor; with no saved flag it
        // reports 0.
        if (SdkPreferences.hasAdultFlag(context, gameId, CertificationApi.channel)) {
            boolean isAdult = SdkPreferences.isAdult(context, gameId, CertificationApi.channel);
            GlobalConfig.notifyAdultResult(!isAdult ? 2 : 1);
        } else {
            GlobalConfig.notifyAdultResult(0);
        }
        return certificationResult;
    }

    /**
     * 防沉迷的心跳接口
     *
     * @param gameToken     gameId &token
     * @return 防沉迷的信息，不成功返回为null
     */
    public static AddictionInfo sendHeartBeat(Context context, String appId, HeartBeatType heartBeatType, GameToken gameToken) {
        // Any missing input returns null, not an error code, so callers cannot tell this case from
        // a failed request.
        if (context == null || TextUtils.isEmpty(appId) || gameToken == null || TextUtils.isEmpty(gameToken.getGameId()) || TextUtils.isEmpty(gameToken.getGameToken())) {
            Logger.e("CertificationManager", " send heart beat fail" + context + " " + appId + " " + heartBeatType + " " + gameToken);
            return null;
        }
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            Logger.e("CertificationManager", " send heart beat fail, has no network");
            return null;
        }

        // The type parameter is added only when a type is given; its getValue result v is appended
        // as "&type=v".
        String url = UrlConfig.getApiBaseUrl() + "/game/user-status?app_id=" + appId;
        if (heartBeatType != null) {
            url = url + "&type=" + heartBeatType.getValue();
        }

        // The game id and token travel in the Cookie header, not in the query string.
        Map<String, String> cookies = new HashMap<>();
        cookies.put("game_id", gameToken.getGameId());
        cookies.put("game_token", gameToken.getGameToken());

        String resultStr = NetUtil.get(url, null, buildCookieHeaders(context, cookies));
        if (!TextUtils.isEmpty(resultStr)) {
            try {
                JSONObject jsonObject = new JSONObject(resultStr);
                int resultCode = jsonObject.optInt("result");
                if (resultCode == 1) {
                    // getJSONObject throws when "actions" or "addiction" is missing; the catch
                    // below logs it and the method returns null.
                    JSONObject actions = jsonObject.getJSONObject("actions");
                    if (actions != null) {
                        JSONObject addictionJson = actions.getJSONObject("addiction");
                        AddictionInfo addictionInfo = AddictionInfo.toAddictionInfo(addictionJson);
                        // The server interval replaces whatever AddictionInfo holds only when it
                        // is positive; an absent interval reads as 0 and is ignored.
                        if (addictionInfo != null && jsonObject.optLong("interval") > 0) {
                            addictionInfo.setInterval(jsonObject.optLong("interval"));
                        }
                        return addictionInfo;
                    }
                }
            } catch (Exception e) {
                Logger.e("CertificationManager", "send heart beat error:" + e.getMessage());
            }
        }

        return null;
    }

    /**
     * Common headers for both requests, identifying the device, app, SDK and locale; the SDK
     * version and channel come from CertificationApi.init, so init has to run first.
     */
    private static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("device-id", GlobalConfig.getDeviceId(context));
        headers.put("os-version", Build.VERSION.RELEASE);
        // device-model
        headers.put("device-model", DeviceIdUtil.getModel());
        headers.put("network-type", NetworkUtil.getActiveNetworkType(context));
        // sdk version
        headers.put("sdk-version", CertificationApi.sdkVersion);
        headers.put("app-version", PackageUtil.getVersionName(context));
        headers.put("package", context.getPackageName() + "");
        headers.put("app-version-code", PackageUtil.getVersionCode(context) + "");
        headers.put("os", "android");
        headers.put("user-agent", "game-cloud-sdk");

        // Only the "sogame_game" channel maps to "sogame_oauth"; any other value, including an
        // empty one, sends "ks".
        if (!TextUtils.isEmpty(CertificationApi.channel) && CertificationApi.channel.equals("sogame_game")) {
            headers.put("channel", "sogame_oauth");
        } else {
            headers.put("channel", "ks");
        }
        // gid is sent only when a global id is known.
        if (!TextUtils.isEmpty(GlobalConfig.getGlobalId())) {
            headers.put("gid", GlobalConfig.getGlobalId());
        }
        // Language and country joined by an underscore, e.g. "en_US"; an empty country gives
        // "en_".
        headers.put("locale", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        return headers;
    }

    /**
     * Joins cookies as key=value pairs separated by ";". For example, game_id=g1 and game_token=t1
     * give "game_id=g1;game_token=t1", in HashMap iteration order. A null or empty map adds no
     * Cookie header.
     */
    public static Map<String, String> buildCookieHeaders(Context context, Map<String, String> cookies) {
        Map<String, String> headers = buildHeaders(context);
        if (cookies == null) {
            cookies = new HashMap<>();
        }
        if (cookies != null && cookies.size() > 0) {
            StringBuilder cookieBuilder = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterator = cookies.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                cookieBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append(";");

            }
            //去掉最后的;
            cookieBuilder.deleteCharAt(cookieBuilder.length() - 1);
            headers.put("Cookie", cookieBuilder.toString());
        }
        return headers;
    }

    /**
     * Runs the query on a background thread and posts each outcome to the main looper. A certified
     * user gets success. A code other than 1 gets a failure with the result's code and message.
     * Code 1 without certification shows the certification page.
     */
    public static void certify(final Activity activity, final CertificationCallback callback, final String appId, final String gameId, final String gameToken) {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        final Handler mainHandler = new Handler(Looper.getMainLooper());
                        // Uses the context stored by CertificationApi.init, not the activity
                        // passed in.
                        final CertificationResult result = queryCertification(CertificationApi.getContext(), appId, gameId, gameToken);
                        if (result != null && result.isCertificated()) {
                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCertificationSuccess();
                                    }
                                });
                            }
                        } else if (result == null) {
                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reports -102 with the no-network text.
                                        callback.onCertificationFailure(-102,ResourceUtil.getStringByResName(CertificationApi.getContext(), "kwai_certification_error_no_network"));
                                    }
                                });
                            }
                        } else if (result != null && result.code != 1) {
                            if (callback != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Local codes such as -1000, -1001 or -10002 arrive here,
                                        // along with any server code other than 1.
                                        callback.onCertificationFailure(result.code, result.message);
                                    }
                                });
                            }
                        } else {
                            // The page is built inside this main-thread post because it creates
                            // views.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // One-shot listener: it forwards the first outcome to the
                                    // caller's callback and then removes itself, so later
                                    // certification events do not reach this caller.
                                    CertificationApi.addCallback(new CertificationCallback() {
                                        @Override
                                        public void onCertificationFailure(int errorCode, String msg) {
                                            if (callback != null) {
                                                callback.onCertificationFailure(errorCode, msg);
                                            }
                                            CertificationApi.removeCallback(this);
                                        }
                                        @Override
                                        public void onCertificationSuccess() {
                                            if (callback != null) {
                                                callback.onCertificationSuccess();
                                            }
                                            CertificationApi.removeCallback(this);
                                        }
                                    });
                                    // The page gets the app id, game id and token through these
                                    // extras.
                                    Intent intent = new Intent();
                                    intent.putExtra("extra_appid", appId);
                                    intent.putExtra("extra_game_token", gameToken);
                                    intent.putExtra("extra_game_id", gameId);
                                    UserCertificationView certificationView = new UserCertificationView(activity, intent);
                                    // Reuses the activity's registered frame if there is one, so a
                                    // second certify call stacks its page in the same mask.
                                    CertificationFrame frame = CertificationFrame.findByActivity(activity);
                                    if (frame == null) {
                                        frame = CertificationFrame.attach(activity);
                                    }
                                    frame.pushPage(certificationView);
                                }
                            });
                        }
                    }
                }
        );
    }
}
