/*
 * Plain Serializable bean, which lets PayRequest put it in an Intent extra for GatewayPayActivity;
 * every setter stores its value unchecked.
 */
package com.kwai.opensdk.pay;

import java.io.Serializable;

/**
 * A merchant-signed order for the pay gateway: what its prepay takes.
 */
public class PayParams implements Serializable {
    private String merchantId;
    /**
     * Held as a long exactly as given; nothing here converts or checks its unit.
     */
    private long timestamp;
    private String version;
    private String format;
    /**
     * Carried as given; nothing here computes it or checks it against the other fields.
     */
    private String sign;
    private String bizContent;

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /** The order itself as JSON (out_trade_no, total_amount, subject, ...). */
    public String getBizContent() {
        // Returned as the raw string; nothing here parses the JSON.
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }
}
