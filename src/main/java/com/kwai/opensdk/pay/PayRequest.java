package com.kwai.opensdk.pay;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.pay.activity.GatewayPayActivity;

/**
 * Starts a gateway pay: the pay screen, or NOT LOGIN to the listeners without a game token.
 */
public class PayRequest {
    private final PayParams params;

    public PayRequest(PayParams params) {
        this.params = params;
    }

    public void start(boolean hasGameToken, Activity activity) {
        if (!hasGameToken) {
            PayListenerManager.notifyFail("NOT LOGIN", "pay without login");
            return;
        }
        Intent intent = new Intent(activity, GatewayPayActivity.class);
        intent.putExtra(GatewayPayActivity.EXTRA_PAY_PARAMS, params);
        activity.startActivity(intent);
    }
}
