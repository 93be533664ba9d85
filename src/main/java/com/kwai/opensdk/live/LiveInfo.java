/*
 * Mutable holder for one live authorization result, filled by setters with no checks.
 * LiveRequest.LIVE_HANDLER posts the same instance to every ILiveListener, so a listener that
 * calls a setter changes what later listeners read.
 */
package com.kwai.opensdk.live;

/**
 * The live or watch-live authorization of a user: resultCode 1 is success.
 */
public class LiveInfo {
    /**
     * 1 means success; LiveRequest.notInstalled sets 1003 when the Kwai app cannot take the
     * request.
     */
    private int resultCode;
    /**
     * Set alongside a failing code, as notInstalled does for 1003.
     */
    private String errorMsg;
    /**
     * Left null on the not-installed path, where only the result code and message are set.
     */
    private String userId;
    private String serviceToken;
    private String ssecurity;
    private String userIcon;
    private String userGender;
    private String userName;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public void setServiceToken(String serviceToken) {
        this.serviceToken = serviceToken;
    }

    public String getSsecurity() {
        return ssecurity;
    }

    public void setSsecurity(String ssecurity) {
        this.ssecurity = ssecurity;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
