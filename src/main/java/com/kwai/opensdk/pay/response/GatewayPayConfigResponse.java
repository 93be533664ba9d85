package com.kwai.opensdk.pay.response;

import java.util.Map;

/**
 * The providers the gateway offers for a merchant: provider name to the pay type to use.
 */
public class GatewayPayConfigResponse {
    public Map<String, String> mProviderConfig;
}
