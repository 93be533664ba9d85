/*
 * Holds anti-addiction state for a user: a status code, a prompt message, an interval and two
 * flags. toAddictionInfo builds it from a JSON object, and isNormal tests the status against
 * STATUS_NORMAL.
 */
package com.kwai.opensdk.common.data;

import org.json.JSONObject;

/**
 * 防沉迷信息
 */
public class AddictionInfo {

    /**
     * Status 0 is the normal state. A JSON object without "status" also parses to 0, so it reads
     * as normal.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_VISITOR_TIME_LIMIT = 1;

    // 当前状态
    private int status;
    // 状态对应的提示信息
    private String message;

    /**
     * toAddictionInfo never reads this field, so it stays 0 unless setInterval is called.
     */
    private long interval;

    // 是否可关闭
    private boolean canClose;

    // 是否匿名
    private boolean anonymous;

    public boolean isNormal() {
        return status == STATUS_NORMAL;
    }

    public long getInterval() {
        return interval;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns null for null input. Absent boolean or int keys give false or 0, and message stays
     * null when its key is absent or holds JSON null, rather than taking a text form of that null.
     */
    public static AddictionInfo toAddictionInfo(JSONObject jsonObject) {
        if (jsonObject != null) {
            AddictionInfo data = new AddictionInfo();
            data.setCanClose(jsonObject.optBoolean("canClose"));
            if(!jsonObject.isNull("message")) {
                data.setMessage(jsonObject.optString("message"));
            }
            data.setStatus(jsonObject.optInt("status"));
            data.setAnonymous(jsonObject.optBoolean("anonymous"));
            return data;
        }
        return null;
    }

}
