/*
 * Wraps three gateway calls (prepay, provider config and order query). Each one posts a form to
 * PayEnvironment's base URL with PayUtil's common headers and reads the JSON reply. A method
 * returns null when the merchant id is empty, no active network is reported, the body is empty or
 * the body is not JSON. A reply whose code is not SUCCESS becomes a GatewayPayException carrying
 * that code and msg, and only a SUCCESS reply yields a PayResponse with typed data. The headers
 * use PayUtil's static device id and user agent, so until PayUtil.init has loaded them those
 * headers hold empty strings.
 */
package com.kwai.opensdk.pay.gateway;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.NetUtil;
import com.kwai.opensdk.common.util.NetworkUtil;
import com.kwai.opensdk.pay.config.PayEnvironment;
import com.kwai.opensdk.pay.util.PayUtil;
import com.kwai.opensdk.pay.exception.GatewayPayException;
import com.kwai.opensdk.pay.response.GatewayPayConfigResponse;
import com.kwai.opensdk.pay.response.GatewayPayPrepayResponse;
import com.kwai.opensdk.pay.response.PayResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GatewayPayManager {
    private static final String TAG = "PayManager";

    /**
     * Every argument goes into the form as given, and provider and type also form the last two
     * path segments, so provider "p" and type "t" post to baseUrl + "pay/trade/prepay/p/t". The
     * sign is passed through as given and is not computed here.
     */
    public static PayResponse<GatewayPayPrepayResponse> gatewayPayPrepay(Context context, String provider, String type, String merchantId, long timestamp, String version, String format, String sign, String bizContent) throws GatewayPayException {
        // An empty or null merchant id stops before any network work, and the caller gets null
        // rather than an exception.
        if (TextUtils.isEmpty(merchantId)) {
            Logger.e(TAG, "cancel gatewayPayPrepay merchantId " + merchantId);
            return null;
        }
        // A null active network type counts as offline and falls through to the final null return.
        if (NetworkUtil.getActiveNetworkType(context) != null) {
            String payUrl = PayEnvironment.getBaseUrl() + "pay/trade/prepay/" + provider + "/" + type;
            Map<String, String> prepayParams = new HashMap<>(8);
            prepayParams.put("provider", provider);
            prepayParams.put("TYPE", type);
            prepayParams.put("merchant_id", merchantId);
            // The long is sent as decimal text, so 42 becomes "42".
            prepayParams.put("timestamp", timestamp + "");
            prepayParams.put("version", version);
            prepayParams.put("format", format);
            prepayParams.put("sign", sign);
            prepayParams.put("biz_content", bizContent);
            // The request goes out with the shared headers. An empty or null body skips parsing
            // and reaches the null return below.
            String response = NetUtil.postForm(payUrl, prepayParams, PayUtil.getCommonHeaders());
            if (!TextUtils.isEmpty(response)) {
                JSONObject gatewayPrepayResponse = null;
                // A body that is not JSON is only logged. The object stays null and the method
                // returns null, so callers cannot tell a malformed body from being offline.
                try {
                    gatewayPrepayResponse = new JSONObject(response);
                } catch (Throwable e) {
                    Logger.e(TAG, " gatewayPayPrepay " + e.toString());
                }
                if (gatewayPrepayResponse == null) {
                    return null;
                }
                // optString gives "" when code is absent, so a reply without a code is thrown as a
                // failure rather than returned.
                if (!gatewayPrepayResponse.optString("code").equals("SUCCESS")) {
                    PayResponse<GatewayPayPrepayResponse> gatewayPrepayPayResponse = new PayResponse<>(gatewayPrepayResponse.optString("code"), gatewayPrepayResponse.optString("msg"), null);
                    throw new GatewayPayException(gatewayPrepayPayResponse);
                } else {
                    // Each field is read with optString, so an absent field becomes "" rather than
                    // null. provider_config is kept as raw text for the caller to parse.
                    GatewayPayPrepayResponse gatewayPayPrepayResponse = new GatewayPayPrepayResponse();
                    gatewayPayPrepayResponse.mOutTradeNo = gatewayPrepayResponse.optString("out_trade_no");
                    gatewayPayPrepayResponse.mGatewayTradeNo = gatewayPrepayResponse.optString("gateway_trade_no");
                    gatewayPayPrepayResponse.mReferer = gatewayPrepayResponse.optString("referer");
                    gatewayPayPrepayResponse.mProviderConfig = gatewayPrepayResponse.optString("provider_config");
                    return new PayResponse<>(gatewayPrepayResponse.optString("code"), gatewayPrepayResponse.optString("msg"), gatewayPayPrepayResponse);
                }
            }
        }
        // Reached when offline or when the body was empty.
        return null;
    }

    /**
     * Sends the merchant id and the four install flags as "true" or "false" strings. On SUCCESS
     * the nested provider_config text is parsed into a flat string map.
     */
    public static PayResponse<GatewayPayConfigResponse> gatewayPayConfig(Context context, String merchantId, boolean isInstallWechatSDK, boolean isInstallAlipaySDK, boolean isInstallWechat, boolean isInstallAlipay) throws GatewayPayException {
        if (TextUtils.isEmpty(merchantId)) {
            Logger.e(TAG, "cancel gateWatPayConfig merchantId " + merchantId);
            return null;
        }
        if (NetworkUtil.getActiveNetworkType(context) != null) {
            String payUrl = PayEnvironment.getBaseUrl() + "pay/trade/config";
            Map<String, String> configParams = new HashMap<>(3);
            configParams.put("merchant_id", merchantId);
            configParams.put("is_install_wechat_sdk", String.valueOf(isInstallWechatSDK));
            configParams.put("is_install_alipay_sdk", String.valueOf(isInstallAlipaySDK));
            configParams.put("is_install_wechat", String.valueOf(isInstallWechat));
            configParams.put("is_install_alipay", String.valueOf(isInstallAlipay));
            String response = NetUtil.postForm(payUrl, configParams, PayUtil.getCommonHeaders());
            if (!TextUtils.isEmpty(response)) {
                JSONObject gatewayConfigResponse = null;
                try {
                    gatewayConfigResponse = new JSONObject(response);
                } catch (Throwable e) {
                    Logger.e(TAG, " gateWatPayConfig " + e.toString());
                }
                if (gatewayConfigResponse == null) {
                    return null;
                }
                // Same rule as prepay: any code but SUCCESS, including a missing one, is thrown
                // with code and msg.
                if (!gatewayConfigResponse.optString("code").equals("SUCCESS")) {
                    PayResponse<GatewayPayConfigResponse> gatewayPayConfigPayResponse = new PayResponse<>(gatewayConfigResponse.optString("code"), gatewayConfigResponse.optString("msg"), null);
                    throw new GatewayPayException(gatewayPayConfigPayResponse);
                } else {
                    GatewayPayConfigResponse gatewayPayConfigResponse = new GatewayPayConfigResponse();
                    JSONObject gatewayPayResponseConfig = null;
                    try {
                        // provider_config arrives as a JSON string inside the reply. If it is
                        // absent or malformed, the parse error is swallowed and the map below
                        // stays empty.
                        gatewayPayResponseConfig = new JSONObject(gatewayConfigResponse.optString("provider_config"));
                    } catch (Exception e) {
                    }
                    // The map is created on every SUCCESS path, so callers get an empty map rather
                    // than null when no config came back.
                    gatewayPayConfigResponse.mProviderConfig = new HashMap<>();
                    if (gatewayPayResponseConfig != null) {
                        Iterator<String> payConfigKeys = gatewayPayResponseConfig.keys();
                        while (payConfigKeys.hasNext()) {
                            String key = payConfigKeys.next();
                            // Values are flattened with optString, so a number 1 under key k is
                            // stored as "1", and a nested object is stored as its JSON text.
                            gatewayPayConfigResponse.mProviderConfig.put(key, gatewayPayResponseConfig.optString(key));
                        }
                    }
                    return new PayResponse<>(gatewayConfigResponse.optString("code"), gatewayConfigResponse.optString("msg"), gatewayPayConfigResponse);
                }
            }
        }
        return null;
    }

    /**
     * Asks the gateway about an order; the data is the order's trade_state (SUCCESS once paid).
     * Null without a merchant id, a network or an answer.
     */
    public static PayResponse<String> gatewayPayQuery(Context context, String merchantId, String outTradeNo) throws GatewayPayException {
        // Both ids are required, and either one being empty returns null before any request.
        if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(outTradeNo)) {
            Logger.e(TAG, "cancel gatewayPayQuery merchantId " + merchantId + " outTradeNo " + outTradeNo);
            return null;
        }
        if (NetworkUtil.getActiveNetworkType(context) != null) {
            String payUrl = PayEnvironment.getBaseUrl() + "pay/trade/query";
            Map<String, String> queryParams = new HashMap<>(2);
            queryParams.put("merchant_id", merchantId);
            queryParams.put("out_trade_no", outTradeNo);
            String response = NetUtil.postForm(payUrl, queryParams, PayUtil.getCommonHeaders());
            if (!TextUtils.isEmpty(response)) {
                JSONObject gatewayQueryResponse = null;
                try {
                    gatewayQueryResponse = new JSONObject(response);
                } catch (Throwable e) {
                    Logger.e(TAG, " gatewayPayQuery " + e.toString());
                }
                if (gatewayQueryResponse == null) {
                    return null;
                }
                // The response is built before the code check, so one object serves both as the
                // exception payload and as the return value. trade_state is "" when absent.
                PayResponse<String> queryPayResponse = new PayResponse<>(gatewayQueryResponse.optString("code"),
                        gatewayQueryResponse.optString("msg"), gatewayQueryResponse.optString("trade_state"));
                // Only the call's code decides whether this throws. A SUCCESS code whose
                // trade_state is not SUCCESS is still returned normally, so callers must inspect
                // the data as well.
                if (!gatewayQueryResponse.optString("code").equals("SUCCESS")) {
                    throw new GatewayPayException(queryPayResponse);
                }
                return queryPayResponse;
            }
        }
        return null;
    }
}
