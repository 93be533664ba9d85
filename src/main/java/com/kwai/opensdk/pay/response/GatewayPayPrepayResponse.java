package com.kwai.opensdk.pay.response;

/**
 * A provider order made by the gateway; mProviderConfig says how to hand it to the provider
 * (for H5, the page to open).
 */
public class GatewayPayPrepayResponse {
    public String mOutTradeNo;
    public String mGatewayTradeNo;
    public String mReferer;
    public String mProviderConfig;
}
