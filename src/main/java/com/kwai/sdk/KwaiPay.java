/*
 * Payment plugin that logs each request and hands the PayModel straight to KwaiSDK.pay, listing
 * "pay" as its only supported method.
 */
package com.kwai.sdk;

import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IPay;

public class KwaiPay implements IPay {

    private static final String TAG = "KwaiPay";

    /**
     * Names that isMethodSupport answers true for; adding an entry makes that name report as
     * supported.
     */
    public static String[] sMethods = new String[]{
            "pay"
    };

    @Override
    public void pay(PayModel payModel) {
        Flog.d("PAY", "快手SDK支付");
        KwaiSDK.pay(payModel);
    }
    @Override
    public boolean isMethodSupport(String method) {
        boolean isSupport = false;
        // Exact, case-sensitive match; a null method never equals an entry, so it yields false.
        for (String methodStr : sMethods) {
            if(methodStr.equals(method)){
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }
}
