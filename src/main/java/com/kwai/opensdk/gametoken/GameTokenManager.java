/*
 * Wraps the SDK's game-account HTTP calls (code login, anonymous login, token refresh, account
 * binding, live authorization and live tokens, user-name lookup and logout) as blocking static
 * methods that return parsed results. Each method validates its arguments, returns early when
 * NetworkUtil reports no active network type, builds a URL on UrlConfig.getApiBaseUrl(), and sends
 * the request with the common headers from buildHeaders. The response's JSON "result" field
 * becomes the status. The shared codes are -1001 for missing arguments, -1000 for no network, and
 * -10002 for an empty body or a parse failure. Successful logins and refreshes also update shared
 * state: server time in LocalServerTimeManager, plus the refresh token and the certification
 * can-close flag in SdkPreferences under the "kwai" key.
 */
package com.kwai.opensdk.gametoken;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.bind.GameBindResponse;
import com.kwai.opensdk.certification.CertificationApi;
import com.kwai.opensdk.common.LocalServerTimeManager;
import com.kwai.opensdk.common.UrlConfig;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.data.CertificationInfo;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfig;
import com.kwai.opensdk.common.util.DeviceIdUtil;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.NetUtil;
import com.kwai.opensdk.common.util.NetworkUtil;
import com.kwai.opensdk.common.util.PackageUtil;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.common.util.SdkPreferences;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.LoginMessage;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless holder of static request methods; the only field is the log tag, so calls from
 * different threads share nothing here beyond the SdkPreferences and LocalServerTimeManager state
 * they write.
 */
public class GameTokenManager {
    private static final String TAG = "GameTokenManager";

    /**
     * Returns a GameBindResponse in every case, never null. Its error code is -1001, -1000 or
     * -10002 for local failures, otherwise whatever the server put in "result".
     */
    public static GameBindResponse bindGameAccount(Context context, String appId, String code, String gameId, String gameToken) {
        final GameBindResponse gameBindResponse = new GameBindResponse();
        // All four inputs are required because appId, gameId and gameToken go into the query
        // string and code goes into the form body.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(code) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            gameBindResponse.setErrorCode(-1001);
            return gameBindResponse;
        }
        // A null network type is the only connectivity test; the request is not attempted and
        // -1000 is returned.
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            gameBindResponse.setErrorCode(-1000);
            return gameBindResponse;
        }
        // The identifiers travel in the query string as written, with no encoding step here, while
        // the authorization code is sent separately as a form field.
        StringBuilder url = new StringBuilder();
        url.append(UrlConfig.getApiBaseUrl());
        url.append("/game/bind?");
        url.append("platform=" + "ks");
        url.append("&app_id=" + appId);
        url.append("&game_id=" + gameId);
        url.append("&game_token=" + gameToken);
        Map<String, String> params = new HashMap<>(1);
        params.put("code", code);

        // postFormJSON returns the body as a string; an empty or null result falls through to the
        // -10002 code at the end.
        String resp = NetUtil.postFormJSON(url.toString(), params, buildHeaders(context));

        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                // optInt yields 0 when "result" is missing or not numeric, and the response then
                // carries 0 rather than -10002 because a parsed body is returned as is.
                int resultCode = jsonObject.optInt("result", 0);
                String certificationInfo = jsonObject.optString("certification");
                String errorMsg = jsonObject.optString("error_msg");
                gameBindResponse.setErrorCode(resultCode);
                gameBindResponse.setErrorMsg(errorMsg);
                // The certification section is optional; when it is present it is parsed from a
                // nested JSON string, and a null from toCertificationInfo simply leaves the
                // response without certification.
                if (!TextUtils.isEmpty(certificationInfo)) {
                    JSONObject jsonObjectCertification = new JSONObject(certificationInfo);
                    CertificationInfo certification = CertificationInfo.toCertificationInfo(jsonObjectCertification);
                    if (certification != null) {
                        gameBindResponse.setCertification(certification);
                        // Persists only the can-close flag, keyed by "kwai", so later
                        // certification code can read it without this response object.
                        SdkPreferences.saveCertificationCanClose(context, "kwai", certification.isCanClose());
                    }
                }
                // Reached for any parseable body, successful or not; callers must inspect the
                // error code rather than assume success.
                return gameBindResponse;
            } catch (Throwable throwable) {
                Logger.e(TAG, " verificationGameToken " + throwable.toString());
            }
        }
        // Reached when the body is empty or when parsing threw. In the second case any error
        // message already copied from the server stays on the response next to the -10002 code.
        gameBindResponse.setErrorCode(-10002);
        return gameBindResponse;
    }

    /**
     * Exchanges a refresh token for a new GameToken, returning null on any failure: bad arguments,
     * no network, empty body, a non-1 result or a parse exception. Unlike the login methods it
     * does not save a refresh token.
     */
    public static GameToken refreshGameToken(Context context, String appId, String gameId, String refreshToken, boolean needShow, boolean bindPhoneNotify) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(refreshToken)) {
            if (GlobalConfig.isTestEnv()) {
                Logger.e(TAG, " appId is " + appId + " gameId " + gameId + " refreshToken empty " + TextUtils.isEmpty(refreshToken));
            }
            // The argument values are logged only in the test environment; the refresh token
            // itself is logged just as an empty-or-not flag.
            return null;
        }
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            return null;
        }
        StringBuilder url = new StringBuilder();
        url.append(UrlConfig.getApiBaseUrl());
        url.append("/game/refresh_token");
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", appId);
        params.put("game_id", gameId);
        params.put("refresh_token", refreshToken);
        // Sends the three identifiers as a plain form post, unlike the bind and login calls, which
        // put identifiers in the query string.
        String resp = NetUtil.postForm(url.toString(), params, buildHeaders(context));
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                int resultCode = jsonObject.optInt("result", 0);
                // Only result 1 produces a token; any other value, including the 0 default for a
                // missing field, leads to the null at the end.
                if (resultCode == 1) {
                    String gameTokenString = jsonObject.optString("game_token");
                    String sign = jsonObject.optString("token_sign");
                    long ts = jsonObject.optLong("ts");
                    String addiction = jsonObject.optString("addiction");
                    String certificationInfo = jsonObject.optString("certification");
                    // Server time is recorded before the token is built, from "ts", which defaults
                    // to 0 when it is absent.
                    LocalServerTimeManager.getInstance().initServerTime(context, ts);
                    // The token keeps the caller's gameId rather than one from the response, and
                    // the two display flags are passed through unchanged.
                    GameToken gameToken = new GameToken(gameId, gameTokenString, sign, needShow, bindPhoneNotify);
                    if (!TextUtils.isEmpty(addiction)) {
                        JSONObject jsonObjectAddiction = new JSONObject(addiction);
                        AddictionInfo addictionInfo = AddictionInfo.toAddictionInfo(jsonObjectAddiction);
                        if (addictionInfo != null) {
                            gameToken.setAddictionInfo(addictionInfo);
                        }
                    }
                    if (!TextUtils.isEmpty(certificationInfo)) {
                        JSONObject jsonObjectCertification = new JSONObject(certificationInfo);
                        CertificationInfo certification = CertificationInfo.toCertificationInfo(jsonObjectCertification);
                        if (certification != null) {
                            gameToken.setCertificationInfo(certification);
                            SdkPreferences.saveCertificationCanClose(context, "kwai", certification.isCanClose());
                        }
                    }
                    // A failure while parsing the addiction or certification sections drops the
                    // whole token and returns null, though a certification flag saved just before
                    // the failure stays saved.
                    return gameToken;
                }
            } catch (Throwable throwable) {
                Logger.e(TAG, " verificationGameToken " + throwable.toString());
            }
        }
        // Single failure value for every non-success path, so callers cannot tell a network gap
        // from a server rejection.
        return null;

    }

    /**
     * authorizeGameLive picks between the two auth endpoints, "/game/live/auth" when true and
     * "/game/watch-live/auth" when false, and the request and parsing are otherwise identical.
     */
    public static LiveInfo authorizeLive(Context context, String appId, String gameId, String gameToken, String code, boolean authorizeGameLive) {
        LiveInfo liveInfo = new LiveInfo();
        // Only appId and code are validated; gameId and gameToken go into the query string as they
        // are.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(code)) {
            liveInfo.setResultCode(-1001);
            return liveInfo;
        }
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            liveInfo.setResultCode(-1000);
            return liveInfo;
        }
        StringBuilder url = new StringBuilder();
        url.append(UrlConfig.getApiBaseUrl());
        if (authorizeGameLive) {
            url.append("/game/live/auth?");
        } else {
            url.append("/game/watch-live/auth?");
        }
        url.append("platform=" + "ks");
        url.append("&app_id=" + appId);
        url.append("&game_id=" + gameId);
        url.append("&game_token=" + gameToken);
        Map<String, String> params = new HashMap<>(1);
        params.put("code", code);

        String resp = NetUtil.postFormJSON(url.toString(), params, buildHeaders(context));
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                int result = jsonObject.optInt("result", 0);
                String errorMsg = jsonObject.optString("error_msg");
                liveInfo.setResultCode(result);
                liveInfo.setErrorMsg(errorMsg);
                // User fields are copied only on result 1; otherwise the LiveInfo carries just the
                // server's code and message.
                if (result == 1) {
                    String uid = jsonObject.optString("uid");
                    String serviceToken = jsonObject.optString("service_token");
                    String ssecurity = jsonObject.optString("ssecurity");
                    String userIcon = jsonObject.optString("user_head");
                    String userGender = jsonObject.optString("user_gender");
                    String userName = jsonObject.optString("user_name");
                    liveInfo.setUserId(uid);
                    liveInfo.setServiceToken(serviceToken);
                    liveInfo.setSsecurity(ssecurity);
                    liveInfo.setUserIcon(userIcon);
                    liveInfo.setUserGender(userGender);
                    liveInfo.setUserName(userName);
                }
                // As in bindGameAccount, any parseable body is returned directly, and -10002 is
                // kept for an empty body or a thrown exception.
                return liveInfo;
            } catch (Throwable throwable) {
                Logger.e(TAG, " verificationGameToken " + throwable.toString());
            }
        }
        liveInfo.setResultCode(-10002);
        return liveInfo;
    }


    /**
     * Fetches live credentials with an existing game token instead of an authorization code. Its
     * response handling is identical to authorizeLive, so changes to the parsed fields should be
     * made in both.
     */
    public static LiveInfo requestLiveToken(Context context, String appId, String gameId, String gameToken, boolean authorizeGameLive) {
        LiveInfo liveInfo = new LiveInfo();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameToken) || TextUtils.isEmpty(gameId)) {
            liveInfo.setResultCode(-1001);
            return liveInfo;
        }
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            liveInfo.setResultCode(-1000);
            return liveInfo;
        }
        // The same authorizeGameLive flag selects "/game/live/token" or "/game/watch-live/token";
        // the empty initial value is always replaced.
        String url = "";
        if (authorizeGameLive) {
            url = UrlConfig.getApiBaseUrl() + "/game/live/token";
        } else {
            url = UrlConfig.getApiBaseUrl() + "/game/watch-live/token";
        }
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", appId);
        params.put("game_id", gameId);
        params.put("game_token", gameToken);

        // A GET request; the three identifiers are handed to NetUtil as a parameter map instead of
        // being concatenated here.
        String resp = NetUtil.get(url, params, buildHeaders(context));
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                int result = jsonObject.optInt("result", 0);
                String errorMsg = jsonObject.optString("error_msg");
                liveInfo.setResultCode(result);
                liveInfo.setErrorMsg(errorMsg);
                if (result == 1) {
                    String uid = jsonObject.optString("uid");
                    String serviceToken = jsonObject.optString("service_token");
                    String ssecurity = jsonObject.optString("ssecurity");
                    String userIcon = jsonObject.optString("user_head");
                    String userGender = jsonObject.optString("user_gender");
                    String userName = jsonObject.optString("user_name");
                    liveInfo.setUserId(uid);
                    liveInfo.setServiceToken(serviceToken);
                    liveInfo.setSsecurity(ssecurity);
                    liveInfo.setUserIcon(userIcon);
                    liveInfo.setUserGender(userGender);
                    liveInfo.setUserName(userName);
                }
                return liveInfo;
            } catch (Throwable throwable) {
                Logger.e(TAG, " verificationGameToken " + throwable.toString());
            }
        }
        liveInfo.setResultCode(-10002);
        return liveInfo;
    }


    /**
     * Logs in with an authorization code and returns a LoginMessage that holds a GameToken only
     * when result is 1; local failures use the shared -1001, -1000 and -10002 codes.
     */
    public static LoginMessage loginWithCode(Context context, String appId, String code, boolean needShow, boolean bindPhoneNotify) {
        LoginMessage loginMessage = new LoginMessage();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(code)) {
            loginMessage.setErrorCode(-1001);
            return loginMessage;
        }
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            loginMessage.setErrorCode(-1000);
            return loginMessage;
        }
        StringBuilder url = new StringBuilder();
        url.append(UrlConfig.getApiBaseUrl());
        // Only appId and the platform go in the query string; the game id comes back in the
        // response rather than being sent.
        url.append("/game/login?");
        url.append("platform=" + "ks");
        url.append("&app_id=" + appId);
        Map<String, String> params = new HashMap<>(1);
        params.put("code", code);

        String resp = NetUtil.postFormJSON(url.toString(), params, buildHeaders(context));

        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                int resultCode = jsonObject.optInt("result", 0);
                String errorMsg = jsonObject.optString("error_msg");
                loginMessage.setErrorCode(resultCode);
                loginMessage.setErrorMsg(errorMsg);
                // On success the response supplies every token field, and token_sign defaults to
                // an empty string when it is missing.
                if (resultCode == 1) {
                    long ts = jsonObject.optLong("ts");
                    String addiction = jsonObject.optString("addiction");
                    String certificationInfo = jsonObject.optString("certification");
                    LocalServerTimeManager.getInstance().initServerTime(context, ts);
                    // Unlike refreshGameToken, the game id is read from the response, so an absent
                    // "game_id" gives the token an empty id.
                    GameToken gameToken = new GameToken(jsonObject.optString("game_id"), jsonObject.optString("game_token"), jsonObject.optString("token_sign", ""), needShow, bindPhoneNotify);
                    if (!TextUtils.isEmpty(addiction)) {
                        JSONObject jsonObjectAddiction = new JSONObject(addiction);
                        AddictionInfo addictionInfo = AddictionInfo.toAddictionInfo(jsonObjectAddiction);
                        if (addictionInfo != null) {
                            gameToken.setAddictionInfo(addictionInfo);
                        }
                    }

                    if (!TextUtils.isEmpty(certificationInfo)) {
                        JSONObject jsonObjectCertification = new JSONObject(certificationInfo);
                        CertificationInfo certification = CertificationInfo.toCertificationInfo(jsonObjectCertification);
                        if (certification != null) {
                            gameToken.setCertificationInfo(certification);
                            SdkPreferences.saveCertificationCanClose(context, "kwai", certification.isCanClose());
                        }
                    }
                    loginMessage.setGameToken(gameToken);
                    // The refresh token is saved last, only after the token and its optional
                    // sections have been built. A parse failure above therefore leaves no new
                    // refresh token stored, and the method returns -10002.
                    SdkPreferences.saveRefreshToken(context, jsonObject.optString("refresh_token"), "kwai");
                }
                return loginMessage;
            } catch (Throwable throwable) {
                Logger.e(TAG, " verificationGameToken " + throwable.toString());
            }
        }
        // Covers an empty body and a thrown exception; the server code and message set earlier may
        // already be on the message and are overwritten only in the code.
        loginMessage.setErrorCode(-10002);
        return loginMessage;
    }

    /**
     * needShow feeds both GameToken flags, as opposites, so the two are never equal for an
     * anonymous login.
     */
    public static LoginMessage loginAnonymously(Context context, String appId, boolean needShow) {
        // Requires only appId, and sends it as the single form field of the anonymous endpoint.
        LoginMessage loginMessage = new LoginMessage();
        if (TextUtils.isEmpty(appId)) {
            loginMessage.setErrorCode(-1001);
            return loginMessage;
        }
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            loginMessage.setErrorCode(-1000);
            return loginMessage;
        }
        StringBuilder url = new StringBuilder();
        url.append(UrlConfig.getApiBaseUrl());
        url.append("/game/anonymous");
        Map<String, String> params = new HashMap<>(1);
        params.put("app_id", appId);

        String resp = NetUtil.postForm(url.toString(), params, buildHeaders(context));

        // Checks the empty body up front rather than falling through, but the outcome matches the
        // other methods: -10002.
        if (TextUtils.isEmpty(resp)) {
            loginMessage.setErrorCode(-10002);
            return loginMessage;
        }

        try {
            JSONObject jsonObject = new JSONObject(resp);
            int resultCode = jsonObject.optInt("result", 0);
            String errorMsg = jsonObject.optString("error_msg");
            loginMessage.setErrorCode(resultCode);
            loginMessage.setErrorMsg(errorMsg);
            if (resultCode == 1) {
                long ts = jsonObject.optLong("ts");
                String addiction = jsonObject.optString("addiction");
                LocalServerTimeManager.getInstance().initServerTime(context, ts);
                // With needShow true the token gets false then true, and with needShow false it
                // gets true then false.
                GameToken gameToken = new GameToken(jsonObject.optString("game_id"), jsonObject.optString("game_token"), jsonObject.optString("token_sign", ""), !needShow, needShow);
                // Saved before the addiction section is parsed, so a failure there still leaves
                // this refresh token stored while the message reports -10002.
                SdkPreferences.saveRefreshToken(context, jsonObject.optString("refresh_token"), "kwai");
                if (!TextUtils.isEmpty(addiction)) {
                    JSONObject jsonObjectAddiction = new JSONObject(addiction);
                    AddictionInfo addictionInfo = AddictionInfo.toAddictionInfo(jsonObjectAddiction);
                    if (addictionInfo != null) {
                        gameToken.setAddictionInfo(addictionInfo);
                    }
                }
                loginMessage.setGameToken(gameToken);
            }
            return loginMessage;
        } catch (Throwable throwable) {
            Logger.e(TAG, " verificationGameToken " + throwable.toString());
        }
        // Reached only from the catch block, since every path that parses successfully returns
        // inside the try.
        loginMessage.setErrorCode(-10002);
        return loginMessage;
    }

    /**
     * Returns the server message when it is non-empty; otherwise it maps the result code to a
     * localized string resource looked up through KwaiAPIFactory's context, not a passed-in one.
     */
    public static String getErrorMessage(int resultCode, String msg) {
        String message = msg;
        // A non-empty msg always wins, even for local codes such as -1000, so callers should pass
        // the server's error_msg when they have one.
        if (TextUtils.isEmpty(message)) {
            if (resultCode == -1000) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_check_network");
            } else if (resultCode == -1001) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_http_error_param");
            } else if (resultCode == -10002) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_http_timeout");
            } else if (resultCode == 0) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_server_error");
            } else if (resultCode == -1003) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_no_token");
            } else if (resultCode == -1004) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_token_expired");
            } else if (resultCode == 100200100) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_server_error_param");
            } else if (resultCode == 100200500) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_server_inner_error");
            } else if (resultCode == 100201000) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_server_bind_error");
            } else if (resultCode == 100201001) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_server_login_expired");
            } else if (resultCode == 100201101) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_bind_fail_has_bind_ther_account");
            } else if (resultCode == 100201102) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_bind_fail_this_account_has_bind");
            } else if (resultCode == 100202000) {

                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_login_user_error");
            } else if (resultCode == 100202001) {
                message = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_login_user_expired");
            } else if (resultCode == -1) {
                // A result of -1 deliberately yields an empty message rather than a resource
                // string.
                message = "";
            } else {
                // Any unlisted code is formatted into the generic login-error resource; for
                // example, result 1 with no message becomes String.format(format, "1").
                String loginErrorFormat = ResourceUtil.getStringByResName(KwaiAPIFactory.getContext(), "kwai_opensdk_login_error");
                message = String.format(loginErrorFormat, "" + resultCode);
            }
        }

        return message;
    }

    /**
     * Returns the user's name or an empty string; every failure path, including bad arguments, no
     * network, an empty body or a parse error, yields "".
     */
    public static String getUserName(Context context, String appId, String gameId, String gameToken) {
        String userName = "";
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            if (GlobalConfig.isTestEnv()) {
                Logger.e(TAG, " appId is " + appId + " gameId " + gameId + " gameToken empty " + TextUtils.isEmpty(gameToken));
            }
            return userName;
        }

        if (NetworkUtil.getActiveNetworkType(context) == null) {
            return userName;
        }

        String url = UrlConfig.getApiBaseUrl() + "/game/user_info";

        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", appId);
        params.put("game_id", gameId);
        params.put("game_token", gameToken);


        // The "result" field is not checked here; only the presence of "user_name" matters.
        String resp = NetUtil.get(url, params, buildHeaders(context));
        if (!TextUtils.isEmpty(resp)) {
            try {

                JSONObject jsonObject = new JSONObject(resp);
                // optString with an empty default returns "" when the field is missing, so a
                // rejected request and an unnamed user look the same to callers.
                userName = jsonObject.optString("user_name", "");

            } catch (Throwable throwable) {
                Logger.e(TAG, " verificationGameToken " + throwable.toString());
            }
        }

        return userName;
    }

    /**
     * Builds a fresh header map for each request, so one call cannot alter the headers of another.
     */
    private static Map<String, String> buildHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("device-id", GlobalConfig.getDeviceId(context));
        headers.put("os-version", Build.VERSION.RELEASE);
        headers.put("device-model", DeviceIdUtil.getModel());
        // Each caller checks the network type just before this, but it is read again here, and the
        // value could differ if connectivity changed between the two reads.
        headers.put("network-type", NetworkUtil.getActiveNetworkType(context));
        headers.put("sdk-version", CertificationApi.sdkVersion);

        headers.put("app-version", PackageUtil.getVersionName(context));
        // Concatenating an empty string turns the package name and version code into header
        // strings; the version code is an int.
        headers.put("package", context.getPackageName() + "");
        headers.put("app-version-code", PackageUtil.getVersionCode(context) + "");

        headers.put("os", "android");
        headers.put("user-agent", "game-cloud-sdk");
        headers.put("channel", "ks");
        // The global id header is sent only once GlobalConfig has a non-empty value.
        if (!TextUtils.isEmpty(GlobalConfig.getGlobalId())) {
            headers.put("gid", GlobalConfig.getGlobalId());
        }
        // Language and country joined by an underscore; for example an English United States
        // default locale gives "en_US", and a locale with no country gives "en_".
        headers.put("locale", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());

        return headers;
    }


    /**
     * Notifies the server that the game token is logged out and returns nothing. Unlike the other
     * methods it also treats a null context as a reason to skip the call.
     */
    public static void logout(Context context, String appId, String gameId, String gameToken) {
        if (context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            return;
        }
        if (NetworkUtil.getActiveNetworkType(context) == null) {
            return;
        }

        String url = UrlConfig.getApiBaseUrl() + "/game/logout";
        Map<String, String> params = new HashMap<>(3);
        params.put("app_id", appId);
        params.put("game_id", gameId);
        params.put("game_token", gameToken);

        // The response is discarded, so callers get no signal whether the server accepted the
        // logout.
        NetUtil.postForm(url, params, buildHeaders(context));
    }

}
