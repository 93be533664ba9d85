/*
 * Holds the token from a game login: game id, token, signature, login-type flags, scope, and
 * attached addiction and certification info. toJSON and the String constructor store and restore
 * it through the KEY_ constants. The addiction and certification info are not part of that JSON,
 * so a round trip through toJSON and the constructor drops them. bindSuccess later clears the
 * tourist and standalone flags once an account is bound.
 */
package com.kwai.opensdk.common.data;

import com.kwai.opensdk.common.util.Logger;

import org.json.JSONObject;

/**
 * 游戏Token
 */

public class GameToken {

    /**
     * 游戏ID
     */
    private String gameId;
    /**
     * 游戏token
     */
    private String gameToken;

    /**
     * token 的签名
     */
    private String tokenSign;

    /**
     * 是否是游客登录
     */
    private boolean isTourist;

    /**
     * 是否是独立版登录
     */
    private boolean isStandAlone;

    /**
     * 是否通过refreshToken登录
     */
    private boolean loginByRefreshToken;
    
    /**
     * 防沉迷信息
     */
    private AddictionInfo addictionInfo;
    
    /**
     * 用户的认证信息
     */
    private CertificationInfo certificationInfo;

    /**
     * 登录的scope
     */
    private String scope;

    /**
     * Delegates with loginByRefreshToken false. Scope, addiction info and certification info start
     * null.
     */
    public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone) {
        this(gameId, gameToken, tokenSign, isTourist, isStandAlone, false);
    }

    public GameToken(String gameId, String gameToken, String tokenSign, boolean isTourist, boolean isStandAlone,
            boolean loginByRefreshToken) {
        this.gameId = gameId;
        this.gameToken = gameToken;
        this.tokenSign = tokenSign;
        this.isTourist = isTourist;
        this.isStandAlone = isStandAlone;
        this.loginByRefreshToken = loginByRefreshToken;
    }


    /**
     * Missing string keys become "" and missing flags become false through optString and
     * optBoolean. If the text is not valid JSON, the error is only logged and every field keeps
     * its default (null or false), so callers get an object rather than an exception.
     */
    public GameToken(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            gameId = jsonObject.optString(KEY_GAME_ID);
            gameToken = jsonObject.optString(KEY_GAME_TOKEN);
            tokenSign = jsonObject.optString(KEY_TOKEN_SIGN);
            isTourist = jsonObject.optBoolean(KEY_TOURIST);
            isStandAlone = jsonObject.optBoolean(KEY_STANDALONE);
            loginByRefreshToken = jsonObject.optBoolean(KEY_LOGIN_TYPE_BY_REFRESH_TOKEN);
            scope = jsonObject.optString(KEY_LOGIN_SCOPE);
            
        } catch (Exception e) {
            Logger.e(TAG, "GameToken parse " + e.getMessage());
        }
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameToken() {
        return gameToken;
    }


    public String getTokenSign() {
        return tokenSign;
    }


    public boolean isTourist() {
        return isTourist;
    }

    public boolean isStandAlone() {
        return isStandAlone;
    }

    public boolean isLoginByRefreshToken(){
        return loginByRefreshToken;
    }

    /**
     * Clears both tourist and standalone flags together. Game id, token, signature and scope stay
     * as they were.
     */
    public void bindSuccess() {
        isTourist = false;
        isStandAlone = false;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameToken(String gameToken) {
        this.gameToken = gameToken;
    }

    public void setTokenSign(String tokenSign) {
        this.tokenSign = tokenSign;
    }


    public void setLoginByRefreshToken(boolean loginByRefreshToken) {
        this.loginByRefreshToken = loginByRefreshToken;
    }


    /**
     * Returns "" if serialization throws. A null field is omitted from the output, since putting
     * null removes the key. When read back, it becomes "", so a null scope round-trips as "".
     */
    public String toJSON() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(KEY_GAME_ID, gameId);
            jsonObject.put(KEY_GAME_TOKEN, gameToken);
            jsonObject.put(KEY_TOKEN_SIGN, tokenSign);
            jsonObject.put(KEY_TOURIST, isTourist);
            jsonObject.put(KEY_LOGIN_TYPE_BY_REFRESH_TOKEN, loginByRefreshToken);
            jsonObject.put(KEY_STANDALONE, isStandAlone);
            jsonObject.put(KEY_LOGIN_SCOPE, scope);
            return jsonObject.toString();
        } catch (Exception e) {
            Logger.e(TAG, " toJson error " + e.getMessage());
        }
        return "";
    }

    public void setAddictionInfo(AddictionInfo addictionInfo) {
        this.addictionInfo = addictionInfo;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setCertificationInfo(CertificationInfo certificationInfo) {
        this.certificationInfo = certificationInfo;
    }

    public AddictionInfo getAddictionInfo() {
        return addictionInfo;
    }

    public String getScope() {
        return scope;
    }

    public CertificationInfo getCertificationInfo() {
        return certificationInfo;
    }

    /**
     * The key names below are shared by toJSON and the String constructor. Changing one stops
     * earlier saved JSON from being read back into that field.
     */
    private static final String TAG = "GameToken";

    private static final String KEY_TOKEN_SIGN = "tokenSign";
    private static final String KEY_STANDALONE = "standalone";
    private static final String KEY_TOURIST = "tourist";
    private static final String KEY_GAME_ID = "gameId";
    private static final String KEY_GAME_TOKEN = "gameToken";
    private static final String KEY_LOGIN_TYPE_BY_REFRESH_TOKEN = "loginByRefreshToken";
    /**
     * The JSON key is "loginScope" although the field is named scope.
     */
    private static final String KEY_LOGIN_SCOPE = "loginScope";

}
