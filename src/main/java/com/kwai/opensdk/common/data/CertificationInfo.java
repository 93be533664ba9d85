/*
 * Holds a user's certification state (whether certified, a message, and whether the prompt can be
 * closed) and converts it to and from JSON with the same three keys "certificate", "message" and
 * "canClose".
 */
package com.kwai.opensdk.common.data;

import com.kwai.opensdk.common.util.Logger;

import org.json.JSONObject;

/**
 * 认证信息
 */
public class CertificationInfo {

    /**
     * 是否可以关闭
     */
    private boolean canClose;

    /**
     * 展示的信息
     */
    private String message;

    /**
     * 是否已经认证通过
     */
    private boolean certificate;

    /**
     * Returns null for null input. A missing "certificate" or "canClose" key gives false, and
     * "message" is copied only when present and not JSON null, so the field otherwise stays null.
     */
    public static CertificationInfo toCertificationInfo(JSONObject jsonObject) {
        if(jsonObject != null) {
            CertificationInfo data = new CertificationInfo();
            boolean certificate = jsonObject.optBoolean("certificate", false);
            data.setCertificate(certificate);
            if(!jsonObject.isNull("message")) {
                data.setMessage(jsonObject.optString("message"));
            }
            data.setCanClose(jsonObject.optBoolean("canClose"));
            return data;
        }
        return null;
    }

    /**
     * Returns an empty string for null input or if building the JSON throws. A null message is
     * left out of the output, because putting a null value into a JSONObject removes that key.
     */
    public static String toJSON(CertificationInfo certificationInfo) {
        if(certificationInfo != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("certificate", certificationInfo.certificate);
                jsonObject.put("message", certificationInfo.message);
                jsonObject.put("canClose", certificationInfo.canClose);
                return jsonObject.toString();
            } catch (Exception e) {
                Logger.e(" certificatioin error", "" + e.getMessage());
            }
        }
        return "";
    }

    public void setMessage(String msg) {
        message = msg;
    }

    public void setCertificate(boolean certificate) {
        this.certificate = certificate;
    }

    public boolean isCertificate() {
        return certificate;
    }

    public String getMessage() {
        return message;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    public boolean isCanClose() {
        return canClose;
    }
}
