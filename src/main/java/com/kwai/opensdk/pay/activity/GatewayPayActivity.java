/*
 * Runs one payment as a screen. onCreate shows the amount and, on a background thread, asks the
 * gateway which providers it offers, given whether WeChat and Alipay are installed. A tap on a
 * provider makes the order in the background, and handOff on the UI thread passes it to a provider
 * page or the Kwai app. When that screen returns, onActivityResult asks the gateway in the
 * background whether the order was paid. Every path ends in succeed or fail, and both go through
 * finishOnce, so only the first outcome reaches PayListenerManager and the screen finishes once,
 * whichever thread gets there first.
 */
package com.kwai.opensdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.util.Logger;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.common.util.ThreadUtil;
import com.kwai.opensdk.pay.PayListenerManager;
import com.kwai.opensdk.pay.PayParams;
import com.kwai.opensdk.pay.exception.GatewayPayException;
import com.kwai.opensdk.pay.gateway.GatewayPayManager;
import com.kwai.opensdk.pay.response.GatewayPayConfigResponse;
import com.kwai.opensdk.pay.response.GatewayPayPrepayResponse;
import com.kwai.opensdk.pay.response.PayResponse;
import com.kwai.opensdk.pay.util.PayUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * The pay screen: asks the gateway which providers it offers for the merchant, makes the order
 * with the provider taken, hands it to the provider (its H5 page, or the Kwai app's coin pay),
 * then asks the gateway whether the order was paid: SUCCESS, else FAILURE; closing the screen is
 * CANCEL. The outcome reaches every IPayListener.
 */
public class GatewayPayActivity extends Activity {
    private static final String TAG = "GatewayPayActivity";
    /**
     * Callers must put a PayParams under this key, because every gateway call reads the merchant
     * and order fields from params.
     */
    public static final String EXTRA_PAY_PARAMS = "extra_pay_params";
    /**
     * The installed state of this package and the next one is sent to the gateway when it is asked
     * for providers.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    private static final String PROVIDER_WECHAT = "WECHAT";
    private static final String PROVIDER_KSCOIN = "KSCOIN";
    private static final String TYPE_H5 = "H5";
    /**
     * This code only starts the Kwai app. onActivityResult does not tell request codes apart, so
     * every result leads to the same query.
     */
    private static final int REQUEST_CODE_KWAI_PAY = 1004;

    private PayParams params;
    /**
     * Set by prepay on a background thread before handOff is posted. It stays null until an order
     * is made, and the query and the success notice use it.
     */
    private String outTradeNo;
    private LinearLayout providerList;
    /**
     * Set on the first provider tap and never cleared, so a screen makes at most one order. It is
     * only touched on the UI thread.
     */
    private boolean paying;
    /**
     * Read and written only inside the synchronized finishOnce.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_kwai_gateway_pay"));
        params = (PayParams) getIntent().getSerializableExtra(EXTRA_PAY_PARAMS);
        providerList = (LinearLayout) ResourceUtil.findViewByResName(this, "provider_list");
        TextView amountView = (TextView) ResourceUtil.findViewByResName(this, "amount_tv");
        // totalAmount gives 0 when the biz content has no total_amount, so the screen shows the
        // formatted 0.
        amountView.setText(PayUtil.formatAmount(totalAmount()));
        ResourceUtil.findViewByResName(this, "close_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button goes through fail, so it is logged. Listeners hear CANCEL only
                // if nothing else has ended the pay first.
                fail("CANCEL", "pay cancel by user");
            }
        });
        PayUtil.init(this);
        // The gateway call runs off the main thread, and its result is posted back with
        // runOnUiThread.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadProviders();
            }
        });
    }

    /** The order's amount in fen, from its biz content; 0 when it names none. */
    private long totalAmount() {
        try {
            // optLong gives 0 for a missing key, and null or non-JSON biz content throws and also
            // gives 0. For example, {"total_amount":600} gives 600.
            return new JSONObject(params.getBizContent()).optLong("total_amount");
        } catch (Exception e) {
            return 0;
        }
    }

    private void loadProviders() {
        boolean wechat = PayUtil.isPackageInstalled(this, WECHAT_PACKAGE);
        boolean alipay = PayUtil.isPackageInstalled(this, ALIPAY_PACKAGE);
        try {
            // The same two installed flags fill both pairs of flag arguments of the config call.
            PayResponse<GatewayPayConfigResponse> response = GatewayPayManager.gatewayPayConfig(this,
                    params.getMerchantId(), wechat, alipay, wechat, alipay);
            // A null response or an empty provider map ends the pay as FAILURE before any button
            // is made.
            if (response == null || PayUtil.isMapEmpty(response.getData().mProviderConfig)) {
                fail("FAILURE", "no pay provider");
                return;
            }
            final Map<String, String> providers = response.getData().mProviderConfig;
            // Views may only be changed on the UI thread, so the buttons are built there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProviders(providers);
                }
            });
        } catch (GatewayPayException e) {
            // When the gateway refuses, its own code and message go to the listeners unchanged.
            fail(e.getResponse().getCode(), e.getResponse().getMsg());
        }
    }

    private void showProviders(Map<String, String> providers) {
        for (final Map.Entry<String, String> provider : providers.entrySet()) {
            TextView button = new TextView(this);
            // The provider name is both the label and the tag. The map value, the pay type, goes
            // only to prepay.
            button.setText(provider.getKey());
            button.setTag(provider.getKey());
            int padding = PayUtil.dipToPx(this, 12);
            button.setPadding(padding, padding, padding, padding);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Later taps, on this button or any other, are ignored once an order has been
                    // started.
                    if (paying) {
                        return;
                    }
                    paying = true;
                    ThreadUtil.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            prepay(provider.getKey(), provider.getValue());
                        }
                    });
                }
            });
            providerList.addView(button);
        }
        PayUtil.startFadeAnimation(providerList, View.VISIBLE);
    }

    private void prepay(final String provider, final String type) {
        try {
            PayResponse<GatewayPayPrepayResponse> response = GatewayPayManager.gatewayPayPrepay(this, provider, type,
                    params.getMerchantId(), params.getTimestamp(), params.getVersion(), params.getFormat(),
                    params.getSign(), params.getBizContent());
            if (response == null) {
                fail("FAILURE", "prepay failed");
                return;
            }
            final GatewayPayPrepayResponse order = response.getData();
            // Kept before the hand-off so that the query after the provider returns can name the
            // order.
            outTradeNo = order.mOutTradeNo;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handOff(provider, type, order);
                }
            });
        } catch (GatewayPayException e) {
            fail(e.getResponse().getCode(), e.getResponse().getMsg());
        }
    }

    private void handOff(String provider, String type, GatewayPayPrepayResponse order) {
        // An H5 order opens its provider config as a URL in GatewayH5PayActivity. The request code
        // is the WeChat one for WECHAT and the Alipay one for every other provider.
        if (TYPE_H5.equals(type)) {
            int requestCode = PROVIDER_WECHAT.equals(provider) ? KwaiWebViewActivity.REQUEST_CODE_WX_PAY
                    : KwaiWebViewActivity.REQUEST_CODE_ALI_PAY;
            Intent intent = new Intent(this, GatewayH5PayActivity.class);
            intent.putExtra(KwaiWebViewActivity.EXTRA_URL, order.mProviderConfig);
            intent.putExtra(KwaiWebViewActivity.EXTRA_REQUEST_CODE, requestCode);
            startActivityForResult(intent, requestCode);
        } else if (PROVIDER_KSCOIN.equals(provider)) {
            Intent intent = PayUtil.resolveKwaiPayIntent(this);
            if (intent == null) {
                fail("FAILURE", "kwai app not install or not support");
                return;
            }
            intent.putExtra("provider_config", order.mProviderConfig);
            startActivityForResult(intent, REQUEST_CODE_KWAI_PAY);
        } else {
            // Any other pair, such as WECHAT with a non-H5 type, ends as FAILURE with both names
            // in the message.
            fail("FAILURE", "provider " + provider + " " + type + " not support");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return, even a cancelled one, leads to a query. Only data equal to SUCCESS counts as
        // paid, so backing out of the provider reports FAILURE, not CANCEL.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    PayResponse<String> response = GatewayPayManager.gatewayPayQuery(GatewayPayActivity.this,
                            params.getMerchantId(), outTradeNo);
                    if (response != null && "SUCCESS".equals(response.getData())) {
                        succeed();
                    } else {
                        fail("FAILURE", "order not paid");
                    }
                } catch (GatewayPayException e) {
                    fail(e.getResponse().getCode(), e.getResponse().getMsg());
                }
            }
        });
    }

    private void succeed() {
        if (finishOnce()) {
            PayListenerManager.notifySuccess(outTradeNo);
        }
    }

    /**
     * Every failure is logged, even one that arrives after the pay has already ended, but only the
     * first one is passed on.
     */
    private void fail(String code, String msg) {
        Logger.e(TAG, "pay fail " + code + " " + msg);
        if (finishOnce()) {
            PayListenerManager.notifyFail(code, msg);
        }
    }

    /** Ends the screen; false when it had already ended. */
    private synchronized boolean finishOnce() {
        // The lock lets only one of the UI and background threads that race to end the pay
        // through. Every later caller gets false.
        if (done) {
            return false;
        }
        done = true;
        // finish is posted to the UI thread because succeed and fail may run on a background
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        return true;
    }
}
