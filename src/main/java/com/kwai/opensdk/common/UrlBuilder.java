/*
 * Builds the web and OAuth addresses by joining strings, without URL-encoding any parameter. The
 * API host follows the test switch through UrlConfig. getAuthorizeUrl always uses the production
 * host and points its redirect at getLoginResultUri.
 */
package com.kwai.opensdk.common;

import android.content.Context;

public class UrlBuilder {

    public static String getUserCenterUrl(int hasChanged) {
        return UrlConfig.getApiBaseUrl() + "/web/app/user/center?hasChange=" + hasChanged;
    }

    /**
     * 登录结果的回调URL
     */
    public static String getLoginResultUri(Context ctx) {
        // Uses the app's package name as the scheme; KwaiWebViewActivity matches navigations
        // against this prefix to catch the login result.
        return ctx.getPackageName() + "://login/result";
    }

    public static String getLoginUri() {
        return "com.example.game.sdk://login";
    }

    public static String getBindUri() {
        return "com.example.game.sdk://bind";
    }

    public static String getRedirectUrl(String appId, String gameId, String gameToken, String redirectUrl) {
        return UrlConfig.getApiBaseUrl() + "/game/redirect?app_id="
                + appId + "&game_id="
                + gameId + "&game_token="
                + gameToken + "&redirect_uri="
                + redirectUrl;
    }

    public static String getAuthorizeUrl(String appId, String responseType,
                                         String state, String scope, Context ctx) {
        return UrlConfig.getProductionBaseUrl()
                + "/oauth2/authorize?app_id="
                + appId + "&response_type="
                + responseType + "&state="
                + state + "&scope="
                + scope + "&redirect_uri="
                + getLoginResultUri(ctx);
    }
}
