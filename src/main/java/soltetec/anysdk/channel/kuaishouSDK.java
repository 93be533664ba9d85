/*
 * Adapts the AllInSDKClient library to the Channel contract. Lifecycle hooks are passed straight
 * through, while init, login, switch, logout, pay and real-name checks become AllInSDKClient calls
 * whose results return through handleOnSuccess or handleOnFailure. init must run first, because it
 * stores the activity and creates mShareCache, which the account callbacks clear and write. login,
 * switchAccount and logout all store their listener in mChannelAccountListener and share the
 * single userListener, so account results go to whichever listener was stored last. A successful
 * login or switch goes through saveAccountInfo, which caches the account and reports it.
 */
package soltetec.anysdk.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInInitListener;
import com.kwai.opensdk.allin.client.listener.AllInPayListener;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.client.model.AccountModel;
import com.kwai.opensdk.allin.client.model.PayModel;
import com.kwai.opensdk.allin.client.model.PayResultModel;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import soltetec.anysdk.common.base.cache.SharePreferencesCache;
import soltetec.anysdk.common.base.utils.LogUtils;
import soltetec.anysdk.common.channel.Channel;
import soltetec.anysdk.common.interfaces.DPSCallBackListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class kuaishouSDK extends Channel {
    private final String TAG = this.getClass().getSimpleName();

    private Activity mActivity;
    private DPSCallBackListener mChannelAccountListener = null;
    private SharePreferencesCache mShareCache;
    /**
     * Set from the SDK user id on login or switch, and reset to empty on logout.
     */
    private String mUserId;

    @Override
    protected void initChannel(HashMap<String, String> mHashMap) {
        LogUtils.d(TAG, this.getClass().getSimpleName() + " has init");
    }

    @Override
    public String getChannelID() {
        return "kuaishou_android";
    }

    @Override
    public String getSDKSubID() {
        return AllInSDKClient.getChannel();
    }

    /**
     * Only function IDs 250 through 254 report true; any other ID, negatives included, gives
     * false.
     */
    @Override
    public boolean isSupport(int functID) {
        // 本渠道支持的功能类型
        switch (functID) {
            case 250:
            case 251:
            case 252:
            case 253:
            case 254:
                return true;
            default:
                return false;
        }
    }

    /**
     * params and globalListener are not read here. Success calls initListener with no map. Any
     * init error is reported as code 1001 with a fixed message, while the SDK's own code and text
     * are only logged.
     */
    @Override
    public void init(Activity activity, HashMap<String, Object> params, DPSCallBackListener globalListener,
            DPSCallBackListener initListener) {
        mActivity = activity;
        mShareCache = new SharePreferencesCache(mActivity);
        String appId = "YOUR_KUAISHOU_APP_ID";
        int[] mScreenState = new int[] { 1, 2 };
        AllInSDKClient.init(true, new AllInInitListener() {
            public void onSuccess(String channel) {
                LogUtils.d(TAG, "init==> success channel:" + channel);
                handleOnSuccess(initListener, null);
            }

            public void onError(int code, String msg) {
                LogUtils.e(TAG, "error==> code " + code + " msg:" + msg);
                handleOnFailure(initListener, 1001, "initialize onFailed");
            }
        }, appId, mScreenState);
    }

    /**
     * authType tells the caller which event this was: 100 from login and 101 from switch. The
     * cache is cleared before writing, so no key from an earlier account survives. username is
     * filled with the user id in both the cache and the map. The cached kuaishou_channel comes
     * from AllInSDKClient.getChannel, while the reported channel comes from DataUtil.getChannel.
     */
    private void saveAccountInfo(AccountModel accountModel, int authType) {
        mUserId = accountModel.getSdkUserId();
        mShareCache.clear();
        mShareCache.putString("uid", mUserId);
        mShareCache.putString("username", mUserId);
        mShareCache.putString("token", accountModel.getSdkToken());
        mShareCache.putString("kuaishou_channel", AllInSDKClient.getChannel());
        HashMap<String, Object> mHashMap = new HashMap<>();
        mHashMap.put("PARAMS_OAUTH_TYPE", authType);
        mHashMap.put("uid", mUserId);
        mHashMap.put("username", mUserId);
        mHashMap.put("token", accountModel.getSdkToken());
        mHashMap.put("channel", DataUtil.getChannel());
        mHashMap.put("packageChannel", GlobalData.getPublishAppMarket());
        handleOnSuccess(mChannelAccountListener, mHashMap);
    }

    @Override
    public void login(Activity activity, HashMap<String, Object> params, DPSCallBackListener listener) {
        // The listener is kept in the shared field because the result arrives later on
        // userListener, not on a per-call callback.
        mChannelAccountListener = listener;
        AllInSDKClient.login(userListener);
    }

    @Override
    public void showBindPhone(Activity activity) {}

    @Override
    public void switchAccount(Activity activity, DPSCallBackListener listener) {
        mChannelAccountListener = listener;
        // switchLogin is given no listener here; userListener's onSwitchAccount is the handler
        // that reports a switch.
        AllInSDKClient.switchLogin();
    }

    @Override
    public void logout(Activity activity, DPSCallBackListener listener) {
        mChannelAccountListener = listener;
        AllInSDKClient.logoff(userListener);
    }

    @Override
    public void exit(Activity activity, DPSCallBackListener listener) {

    }

    /**
     * Reads each pay field from payMap by key into a PayModel, casting every value to String.
     * price is parsed as a decimal integer, so "600" becomes 600, while a missing or non-numeric
     * price throws NumberFormatException before AllInSDKClient.pay is called. The channel comes
     * from AllInSDKClient.getChannel, not from payMap.
     */
    @Override
    public void pay(Activity activity, HashMap<String, Object> payMap, final DPSCallBackListener listener) {
        PayModel params = new PayModel();
        params.setExtension((String) payMap.get("extension"));
        params.setPrice(Integer.parseInt((String) payMap.get("price")));
        params.setProductId((String) payMap.get("productId"));
        params.setProductName((String) payMap.get("productName"));
        params.setProductDesc((String) payMap.get("productDesc"));
        params.setRoleId((String) payMap.get("roleId"));
        params.setRoleLevel((String) payMap.get("roleLevel"));
        params.setRoleName((String) payMap.get("roleName"));
        params.setServerId((String) payMap.get("serverId"));
        params.setServerName((String) payMap.get("serverName"));
        params.setPayNotifyUrl((String) payMap.get("payNotifyUrl"));
        params.setAppID((String) payMap.get("appID"));
        params.setCoinName((String) payMap.get("coinName"));
        params.setChannel(AllInSDKClient.getChannel());
        params.setUserIp((String) payMap.get("userIp"));
        params.setOrderId((String) payMap.get("orderId"));
        params.setSign((String) payMap.get("sign"));

        LogUtils.i(TAG, "sign: \n" + payMap.get("sign"));
        LogUtils.i(TAG, "params: \n" + params.toString());

        AllInSDKClient.pay(params, new AllInPayListener() {
            // finish always reports success, with order_id taken from the request's orderId rather
            // than from resultModel.
            public void finish(PayResultModel resultModel) {
                HashMap<String, Object> mHashMap = new HashMap<>();
                mHashMap.put("order_id", payMap.get("orderId"));
                handleOnSuccess(listener, mHashMap);
            }

            public void onError(int errorCode, String payMsg) {
                // The failure message holds the order id and the SDK's code and text, and the SDK
                // code is passed on as the error code.
                String log = "onFailed:\nout_trade_no : " + payMap.get("orderId") + "\nErrorCode : "
                        + errorCode
                        + "\nErrorMessage : " + payMsg;
                LogUtils.d(TAG, log);
                handleOnFailure(listener, errorCode, log);
            }
        });
    }

    /**
     * One listener is shared by login, switch and logout, and results go to
     * mChannelAccountListener as it stands when the callback fires.
     */
    private AllInUserListener userListener = new AllInUserListener() {
        public void onSuccess(AccountModel accountModel) {
            LogUtils.d(
                    "login==> 用户ID:" + accountModel.getSdkUserId() + " 附加信息" + accountModel.getExtension());
            saveAccountInfo(accountModel, 100);
        }

        // Logout clears the cached account and reports only PARAMS_OAUTH_TYPE 103, with no uid or
        // token.
        public void onLogout() {
            LogUtils.d("Logout==>");
            mUserId = "";
            mShareCache.clear();
            HashMap<String, Object> mHashMap = new HashMap<>();
            mHashMap.put("PARAMS_OAUTH_TYPE", 103);
            handleOnSuccess(mChannelAccountListener, mHashMap);
        }

        public void onSwitchAccount(AccountModel accountModel) {
            LogUtils.d("switchAccount==>新用户ID:" + accountModel.getSdkUserId() + " 附加信息：" + accountModel
                    .getExtension());
            saveAccountInfo(accountModel, 101);
        }

        public void onQueryResult(String jsonStr) {

        }

        // Reports the SDK's code and text to the last stored account listener.
        public void onError(int code, String msg) {
            LogUtils.e("error==> code " + code + " msg:" + msg);
            handleOnFailure(mChannelAccountListener, code, msg);
        }
    };

    /**
     * Every outcome goes through handleOnSuccess, and the boolean result key carries pass or fail,
     * so an SDK error arrives as result false rather than as a failure. mParams is one map shared
     * by all three callbacks.
     */
    @Override
    public void checkRealNameAuth(Activity activity, final DPSCallBackListener listener) {
        final HashMap<String, Object> mParams = new HashMap<String, Object>();
        AllInSDKClient.queryAntiAddiction(new AllInRealNameListener() {

            @Override
            public void onSuccess() {
                mParams.put("result", true);
                LogUtils.d(TAG, "realName==> onSuccess");
                handleOnSuccess(listener, mParams);
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.d(TAG, "realName==> onError");
                mParams.put("result", false);
                handleOnSuccess(listener, mParams);
            }

            @Override
            public void onQueryResult(String realNameState) {

                // Status "2" and "1" both give result true and differ only in the logged label;
                // any other status gives false. For example, {"status":"1"} sets true and logs the
                // minor label, while {"status":"0"} sets false. A JSON object without status
                // compares its whole text, which matches neither value. Text that is not a JSON
                // object throws JSONException, so no result is put and the map is sent as it is.
                String age = realNameState;
                try {
                    JSONObject mJsonObject = new JSONObject(realNameState);
                    String state = "";
                    if (mJsonObject.isNull("status")) {
                        state = realNameState;
                    } else {
                        state = mJsonObject.getString("status");
                    }
                    if ("2".equals(state)) {
                        mParams.put("result", true);
                        age = "成人";
                    } else if ("1".equals(state)) {
                        mParams.put("result", true);
                        age = "未成年";
                    } else {
                        mParams.put("result", false);
                        age = "未知";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogUtils.d(TAG, "realName==> onQueryResult" + realNameState + " 年龄：" + age);
                handleOnSuccess(listener, mParams);
            }

        });
    }

    @Override
    public void reportData(Activity activity, HashMap<String, Object> mapParams) {

    }

    @Override
    public void initEnter(Activity activity, HashMap<String, Object> mapParams) {
        LogUtils.d(TAG, "initEnter");
    }

    /**
     * This hook and the ones below pass their arguments unchanged to the matching AllInSDKClient
     * methods.
     */
    @Override
    public void onAppCreate(Application application) {
        AllInSDKClient.onAppCreate(application);
    }

    @Override
    public void onAppAttachBaseContext(Application application, Context context) {
        AllInSDKClient.onAppAttachBaseContext(application, context);
    }

    @Override
    public void onAppConfigurationChanged(Configuration configuration) {
        AllInSDKClient.onAppConfigurationChanged(configuration);
    }

    @Override
    public void onAppTerminate() {
        AllInSDKClient.onAppTerminate();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AllInSDKClient.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        AllInSDKClient.onNewIntent(activity, intent);
    }

    @Override
    public void onRestart(Activity activity) {
        AllInSDKClient.onRestart(activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration configuration) {
        AllInSDKClient.onConfigurationChanged(activity, configuration);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        AllInSDKClient.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
