/*
 * Bridges the all-in plug-in layer to the open SDK. init starts KwaiAPIFactory with a
 * GlobalConfigListener that supplies ids, the test flag and the JS bridge, and that turns adult
 * status into real-name results. It also registers one login listener and one pay listener, which
 * turn GameTokens and error codes into all-in models. The static calls take the Activity that
 * GlobalData holds as main and forward to the IKwaiAPI that KwaiAPIFactory gives. Results come
 * back through those listeners, each of which looks up the current all-in listener in
 * PluginManager when it fires and does nothing if there is none.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.kwai.opensdk.IKwaiAPI;
import com.kwai.opensdk.ILoginListener;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.WebViewJsBridgeProxyManager;
import com.kwai.opensdk.allin.internal.plugins.PluginManager;
import com.kwai.opensdk.allin.internal.task.ConfigTask;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.common.AppForegroundTracker;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.globalconfig.GlobalConfigListener;
import com.kwai.opensdk.common.globalconfig.HttpProxy;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;
import com.kwai.opensdk.common.util.ILog;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayParams;
import com.kwai.opensdk.tip.FloatViewManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * The plug-ins' way into the open SDK: each call goes to IKwaiAPI with the game's main Activity,
 * and the SDK's results go to the all-in listeners that PluginManager keeps.
 */
public class KwaiSDK {
    private static final String TAG = "KwaiSDK";

    /**
     * Starts the open SDK: the test environment and debug mode from the game's config, visitors
     * allowed.
     */
    static void init(Application application, String appId) {
        // SDK log lines are routed to Flog at debug level.
        KwaiAPIFactory.init(application, appId, true, Constant.DEBUG, false, new ILog() {
            @Override
            public void log(String tag, String msg) {
                Flog.d(tag, msg);
            }
        }, globalConfigListener);
        // The game's Activity that runs this init was created before the SDK began to track
        // Activities: the anti-addiction tips and the real-name page show over it too.
        Activity main = GlobalData.getMainActivity();
        // With no main Activity recorded, the tracker is not told and init goes on.
        if (main != null) {
            AppForegroundTracker.getInstance().onActivityCreated(main, null);
        }
        IKwaiAPI api = KwaiAPIFactory.createKwaiAPI();
        // These are registered once here. Every login and pay result afterwards passes through
        // these two listeners.
        api.registerLoginListener(loginListener);
        api.registerPayListener(payListener);
    }

    /** The all-in layer's JS bridge serves the open SDK's web screen too. */
    private static final JSBridgeProxy jsBridgeProxy = new WebViewJsBridgeProxyManager();

    private static final GlobalConfigListener globalConfigListener = new GlobalConfigListener() {
        @Override
        public String getGlobalId() {
            return DataUtil.getGlobalId();
        }

        @Override
        public String getDeviceId() {
            return null;
        }

        /**
         * The open SDK says 1 adult, 2 minor, 0 unknown; the all-in layer reads "2" as adult and
         * "1" as minor.
         */
        @Override
        public void onGetAdultResult(int status) {
            AllInRealNameListener listener = PluginManager.getInstance().getRealNameListener();
            if (listener == null) {
                return;
            }
            // For example, status 1 gives "2", 2 gives "1", and any other value, including 0,
            // gives "0". The listener then receives {"status":"2"}.
            String realNameStatus = status == 1 ? "2" : status == 2 ? "1" : "0";
            JSONObject result = new JSONObject();
            try {
                result.put("status", realNameStatus);
            } catch (JSONException e) {
                // A string put under a fixed non-null key does not throw in org.json, so the
                // checked exception is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            listener.onQueryResult(result.toString());
        }

        @Override
        public void onStatistics(String type, HashMap<String, String> value) {
            Flog.d(TAG, "statistics " + type + " " + value);
        }

        @Override
        public boolean isTestEnv() {
            // The SDK's test environment follows the all-in user-test flag.
            return Constant.isUserTest;
        }

        @Override
        public JSBridgeProxy getJsBridgeProxy() {
            return jsBridgeProxy;
        }

        @Override
        public HttpProxy getHttpProxy() {
            return null;
        }

        @Override
        public Collection<String> getTempScope() {
            // A new empty list is returned at each call.
            return new ArrayList<>();
        }

        @Override
        public Collection<String> getWechatPayBugOsVersion() {
            // The OS versions come from the all-in ConfigTask.
            return ConfigTask.getPayUnsuitedOs();
        }
    };

    private static AccountModel toAccount(GameToken token) {
        // The account carries the game id, the token and the whole token as JSON.
        return new AccountModel(token.getGameId(), token.getGameToken(), token.toJSON());
    }

    private static final ILoginListener loginListener = new ILoginListener() {
        @Override
        public void onSuccess(GameToken gameToken) {
            // The user listener is looked up at each result, so one set in PluginManager after
            // init still hears it.
            AllInUserListener listener = PluginManager.getInstance().getUserListener();
            if (listener != null) {
                listener.onSuccess(toAccount(gameToken));
            }
        }

        @Override
        public void onSwitchAccount(GameToken gameToken) {
            AllInUserListener listener = PluginManager.getInstance().getUserListener();
            if (listener != null) {
                listener.onSwitchAccount(toAccount(gameToken));
            }
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            AllInUserListener listener = PluginManager.getInstance().getUserListener();
            if (listener != null) {
                // The int code is mapped for the all-in layer, and the original code also goes
                // into the mapped message.
                listener.onError(ErrorCodeUtils.toAllInErrorCode(errorCode),
                        ErrorCodeUtils.toAllInMsg(errorCode, errorMsg));
            }
        }
    };

    private static final IPayListener payListener = new IPayListener() {
        @Override
        public void onSuccess(String outTradeNo) {
            AllInPayListener listener = PluginManager.getInstance().getPayListener();
            if (listener != null) {
                // Success carries only the order number that the pay screen received from prepay.
                listener.finish(new PayResultModel(outTradeNo));
            }
        }

        @Override
        public void onFail(String errorCode, String errorMsg) {
            AllInPayListener listener = PluginManager.getInstance().getPayListener();
            if (listener != null) {
                // String codes, such as CANCEL or FAILURE from the pay screen or a gateway code,
                // are mapped to all-in pay codes.
                listener.onError(ErrorCodeUtils.toAllInPayErrorCode(errorCode),
                        ErrorCodeUtils.toAllInMsg(errorCode, errorMsg));
            }
        }
    };

    private static IKwaiAPI api() {
        return KwaiAPIFactory.createKwaiAPI();
    }

    /**
     * Every forwarding call below uses this Activity, except the float and user-center calls,
     * which take theirs as an argument.
     */
    private static Activity activity() {
        return GlobalData.getMainActivity();
    }

    /** CHANNEL logs in through the Kwai app, PHONE through the web page. */
    private static KwaiLoginType toLoginType(UserType.Login type) {
        // CHANNEL, PHONE and VISITOR are mapped one to one, and any other login type falls to
        // STAND_ALONE.
        switch (type) {
            case CHANNEL:
                return KwaiLoginType.APP;
            case PHONE:
                return KwaiLoginType.H5;
            case VISITOR:
                return KwaiLoginType.VISITOR;
            default:
                return KwaiLoginType.STAND_ALONE;
        }
    }

    static void login() {
        api().login(activity());
    }

    static void loginV2(UserType.Login type) {
        api().login(activity(), toLoginType(type));
    }

    static void switchLogin() {
        api().switchLogin(activity());
    }

    static void switchLogin(UserType.Login type) {
        api().switchLogin(activity(), toLoginType(type));
    }

    static void refreshToken() {
        api().refreshToken(activity());
    }

    /** The open SDK's logoff has no callback: the user listener hears onLogout here. */
    static void logoff() {
        // onLogout is posted to the main thread after logoff returns, whatever logoff did, and
        // only when a user listener is set right now.
        api().logoff();
        final AllInUserListener listener = PluginManager.getInstance().getUserListener();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLogout();
                }
            });
        }
    }

    static void showFloatView(Activity activity) {
        api().showFloatView(activity);
    }

    static void hideFloatView(Activity activity) {
        api().hideFloatView(activity);
    }

    static void closeFloat() {
        // destroy removes a view, so it is posted to the main thread and closeFloat can be called
        // from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                FloatViewManager.destroy();
            }
        });
    }

    static void showUserCenter(Activity activity) {
        api().showUserCenter(activity);
    }

    static void bind() {
        api().bind(activity());
    }

    static void bind(UserType.Login type) {
        api().bind(activity(), toLoginType(type));
    }

    static void realNameRegister() {
        api().startUserCertification(activity(), new CertificationCallback() {
            @Override
            public void onCertificationSuccess() {
                AllInRealNameListener listener = PluginManager.getInstance().getRealNameListener();
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onCertificationFailure(int errorCode, String msg) {
                AllInRealNameListener listener = PluginManager.getInstance().getRealNameListener();
                if (listener != null) {
                    listener.onError(errorCode, msg);
                }
            }
        });
    }

    /** The answer comes through the GlobalConfigListener; without a login it is an error now. */
    static void queryAntiAddiction() {
        // Without a game token, the real-name listener gets -100 at once and no query is made.
        if (KwaiAPIFactory.getGameToken() == null) {
            AllInRealNameListener listener = PluginManager.getInstance().getRealNameListener();
            if (listener != null) {
                listener.onError(-100, "query anti addiction without login");
            }
            return;
        }
        // The answer arrives later in onGetAdultResult, which converts it to the all-in status.
        api().queryAdult();
    }

    /**
     * The all-in order as a gateway order of the game's merchant (its app id), signed by the game.
     */
    static void pay(PayModel payModel) {
        PayParams params = new PayParams();
        params.setMerchantId(payModel.getAppID());
        // The timestamp is in milliseconds, taken when the order is built.
        params.setTimestamp(System.currentTimeMillis());
        params.setVersion("1.0");
        params.setFormat("json");
        params.setSign(payModel.getSign());
        JSONObject bizContent = new JSONObject();
        try {
            bizContent.put("out_trade_no", payModel.getOrderId());
            // The price becomes total_amount, which the pay screen reads as the amount it shows.
            bizContent.put("total_amount", payModel.getPrice());
            bizContent.put("subject", payModel.getProductName());
            bizContent.put("body", payModel.getProductDesc());
            bizContent.put("product_id", payModel.getProductId());
            bizContent.put("notify_url", payModel.getPayNotifyUrl());
            bizContent.put("extension", payModel.getExtension());
        } catch (JSONException e) {
            // Puts of these values are not expected to throw, so a JSONException is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
        params.setBizContent(bizContent.toString());
        // Starts the pay over the main Activity. The outcome comes back through payListener.
        api().pay(activity(), params);
    }
}
