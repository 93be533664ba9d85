/*
 * Puts one fixed channel behind a lazily built singleton for the game. init stores the game
 * Activity and the account listener and must come first, because every later call hands the
 * channel that stored Activity. Login, logout, account switch and the real-name check all report
 * through one shared account listener that turns the result map into JSON text. init and pay wrap
 * their own listeners to turn channel results into the game's callbacks. pay builds the channel's
 * order map from PayParams, and the lifecycle hooks forward their own arguments unchanged.
 */
package soltetec.anysdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.opensdk.allin.internal.utils.DataUtil;

import soltetec.anysdk.api.listener.AccountCallBackLister;
import soltetec.anysdk.api.listener.InitCallBackLister;
import soltetec.anysdk.api.listener.PurchaseCallBackListener;
import soltetec.anysdk.api.purchase.bean.PayParams;
import soltetec.anysdk.channel.kuaishouSDK;
import soltetec.anysdk.common.base.cache.SharePreferencesCache;
import soltetec.anysdk.common.base.utils.LogUtils;
import soltetec.anysdk.common.channel.Channel;
import soltetec.anysdk.common.interfaces.DPSCallBackListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The game's one entry to the channel: each call goes to the channel member of the same
 * purpose, with the Activity given to init and an adapter for the listener.
 */
public class DPSAPI {
    private static final String TAG = "DPSAPI";
    /** The channel's code for a cancelled pay. */
    private static final int PAY_CANCEL = 3003;

    /**
     * volatile means a thread that sees this non-null in getInstance also sees the fully built
     * object, not a half-built one.
     */
    private static volatile DPSAPI INSTANCE;

    /**
     * The channel is chosen when the instance is built; it is only created and set up later,
     * inside init.
     */
    private final Channel mChannel = new kuaishouSDK();
    /**
     * Null until init runs, so any channel call made before init passes null as the Activity.
     */
    private Activity mActivity;
    private AccountCallBackLister mAccountCallBackLister;

    private DPSAPI() {
    }

    public static DPSAPI getInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building an instance.
            synchronized (DPSAPI.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DPSAPI();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Activity activity, AccountCallBackLister accountCallBackLister,
            final InitCallBackLister initCallBackLister) {
        mActivity = activity;
        mAccountCallBackLister = accountCallBackLister;
        // create has to run before the channel's init because Channel.create hands these
        // parameters, empty here, to initChannel.
        mChannel.create(new HashMap<String, String>());
        // mAccountListener is already set at this point, since field initializers run when the
        // instance is built, before anyone can call init; passing it as the global listener sends
        // the channel's account events to the game's account callback.
        mChannel.init(activity, new HashMap<String, Object>(), mAccountListener, new DPSCallBackListener() {
            @Override
            public void onSuccess(HashMap<String, Object> mapParams) {
                initCallBackLister.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                initCallBackLister.onFailure(errorCode, errorMessage);
            }
        });
    }

    /**
     * Account events (login 100, switch 101, logout 103) and the real-name result reach the game
     * as JSON text.
     */
    private final DPSCallBackListener mAccountListener = new DPSCallBackListener() {
        @Override
        public void onSuccess(HashMap<String, Object> mapParams) {
            // If init was given a null account listener, the event is dropped.
            if (mAccountCallBackLister != null) {
                // JSONObject turns each map entry into a member, so a map holding uid → "42"
                // reaches the game as {"uid":"42"}.
                mAccountCallBackLister.onAccountEventCallBack(new JSONObject(mapParams).toString());
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {
            // Account failures are only logged and never reach the game's listener, including the
            // -1 that the base real-name check answers with.
            LogUtils.e(TAG, "account onFailure code:" + errorCode + " msg:" + errorMessage);
        }
    };

    public void initEnter(HashMap<String, Object> mapParams) {
        mChannel.initEnter(mActivity, mapParams);
    }

    public void login(HashMap<String, Object> mapParams) {
        mChannel.login(mActivity, mapParams, mAccountListener);
    }

    public void logout() {
        mChannel.logout(mActivity, mAccountListener);
    }

    public void switchAccount() {
        mChannel.switchAccount(mActivity, mAccountListener);
    }

    /**
     * The caller's listener goes straight to the channel; the base Channel.exit does nothing with
     * it.
     */
    public void exit(DPSCallBackListener listener) {
        mChannel.exit(mActivity, listener);
    }

    public void checkRealNameAuth() {
        mChannel.checkRealNameAuth(mActivity, mAccountListener);
    }

    public void showFloatView() {
        mChannel.showFloatView(mActivity);
    }

    public void hideFloatView() {
        mChannel.hideFloatView(mActivity);
    }

    public void reportData(HashMap<String, Object> mapParams) {
        mChannel.reportData(mActivity, mapParams);
    }

    public void payInit(HashMap<String, Object> mapParams) {
        mChannel.payInit(mActivity, mapParams);
    }

    public void payIncomplete(HashMap<String, Object> mapParams) {
        mChannel.payIncomplete(mActivity, mapParams);
    }

    public void showBindPhone() {
        mChannel.showBindPhone(mActivity);
    }

    public void externFunction(String cmd, HashMap<String, Object> mapParams, DPSCallBackListener listener) {
        // Unless the channel overrides it, the base class fails any cmd with -1 and the message
        // "<cmd> not support".
        mChannel.externFunction(mActivity, cmd, mapParams, listener);
    }

    /**
     * Hands the channel the order under the names it reads; the amount goes as a decimal string.
     */
    public void pay(PayParams payParams, final PurchaseCallBackListener listener) {
        HashMap<String, Object> payMap = new HashMap<String, Object>();
        payMap.put("appID", payParams.getAppId());
        payMap.put("productId", payParams.getProductId());
        payMap.put("productName", payParams.getProductName());
        payMap.put("productDesc", payParams.getProductDesc());
        // A payMoney of 600 fen is sent as the text "600".
        payMap.put("price", String.valueOf(payParams.getPayMoney()));
        payMap.put("roleId", payParams.getRoleId());
        payMap.put("roleName", payParams.getRoleName());
        payMap.put("roleLevel", payParams.getRoleLevel());
        payMap.put("serverId", payParams.getServerId());
        payMap.put("serverName", payParams.getServerName());
        payMap.put("payNotifyUrl", payParams.getNotifyUrl());
        payMap.put("extension", payParams.getExtensionInfo());
        // The game's own trade number goes under orderId; the channel's id for the order comes
        // back as order_id on success.
        payMap.put("orderId", payParams.getTradeNo());
        payMap.put("sign", payParams.getSign());
        mChannel.pay(mActivity, payMap, new DPSCallBackListener() {
            @Override
            public void onSuccess(HashMap<String, Object> mapParams) {
                // onOrderId is called before onSuccess, so the game already holds the channel's
                // order id when it handles success; if order_id is absent it gets null.
                listener.onOrderId((String) mapParams.get("order_id"));
                listener.onSuccess();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Only the cancel code becomes onCancel; every other failure code goes to
                // onFailure with its code and message unchanged.
                if (errorCode == PAY_CANCEL) {
                    listener.onCancel();
                } else {
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        });
    }

    public String getChannelID() {
        return mChannel.getChannelID();
    }

    public String getSdkSource() {
        // The channel's sub id is what the game gets as its source.
        return mChannel.getSDKSubID();
    }

    /**
     * The game's id from the channel's config; 0 when it is not a number.
     */
    public int getGameId() {
        return toInt(DataUtil.getAppId());
    }

    /**
     * The logged-in player's uid, as the channel cached it; 0 when none or not a number.
     */
    public int getPlayerId() {
        // Each call builds a new wrapper over the same preferences file, so it reads whatever uid
        // was stored most recently.
        return mActivity == null ? 0 : toInt(new SharePreferencesCache(mActivity).getString("uid"));
    }

    private static int toInt(String value) {
        try {
            // Any text that parseInt rejects gives 0: "42" gives 42, "4a" gives 0, and
            // "3000000000" also gives 0 because it is beyond the int range.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The app-level hooks take no Activity, so they do not depend on init having run.
     */
    public void onAppCreate(Application application) {
        mChannel.onAppCreate(application);
    }

    public void onAppAttachBaseContext(Application application, Context context) {
        mChannel.onAppAttachBaseContext(application, context);
    }

    public void onAppConfigurationChanged(Configuration configuration) {
        mChannel.onAppConfigurationChanged(configuration);
    }

    public void onAppTerminate() {
        mChannel.onAppTerminate();
    }

    /**
     * The activity hooks pass the channel the Activity given here, not the one stored by init.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        mChannel.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        mChannel.onNewIntent(activity, intent);
    }

    public void onRestart(Activity activity) {
        mChannel.onRestart(activity);
    }

    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        mChannel.onConfigurationChanged(activity, configuration);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
            int[] grantResults) {
        mChannel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
