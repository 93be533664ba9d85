/*
 * Holds one certification answer: code 1 for server success or negative values for local failures,
 * a message, and the certificated and adult flags.
 */
package com.kwai.opensdk.certification;

public class CertificationResult {
    public int code;
    public String message;
    public boolean certificated; //是否实名
    public boolean adult; //是否成人

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCertificated(boolean certificated) {
        this.certificated = certificated;
    }

    public boolean isCertificated() {
        return certificated;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    /**
     * Returns the same field as isCertificated.
     */
    public boolean isVerified() {
        return certificated;
    }

    public boolean isAdult() {
        return adult;
    }
}
