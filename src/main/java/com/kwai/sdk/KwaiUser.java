/*
 * User plugin that forwards login, logout, account switching, binding, floating-view, real-name
 * and anti-addiction calls to static KwaiSDK methods, logging most of them first. A static block
 * declares the supported operation names once, when the class loads. The typed login and
 * isSupportLoginWithoutUi accept the same four login types, so the two checks must be changed
 * together.
 */
package com.kwai.sdk;

import android.app.Activity;
import android.app.Application;

import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.plugins.IUserImpl;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUserV2;

public class KwaiUser extends IUserImpl implements IUser, IUserV2 {

    private static final String TAG = "KwaiUser";

    static {
        // Assigns the inherited static methods array when the class loads, listing the operation
        // names this plugin offers. The array is replaced as a whole, so a name left out here is
        // no longer listed.
        methods = new String[]{
                "login",
                "logoff",
                "showFloat",
                "hideFloat",
                "showAccountCenter",
                "realNameRegister",
                "switchLogin",
                "queryAntiAddiction",
                "login-v2",
                "close_float",
                "bind",
                "bind_v2",
                "REFRESH_TOKEN",
                "SWITCH_ACCOUNT"
        };
    }


    @Override
    public void init(Application application, String appId) {
        Flog.d(TAG, "init " + appId);
        // Passes the application and app id to KwaiSDK unchanged; the app id is also written to
        // the debug log.
        KwaiSDK.init(application, appId);
    }

    @Override
    public void login() {
        Flog.d(TAG, "login begin");
        KwaiSDK.login();
    }

    /**
     * 退出登录
     */
    @Override
    public void logoff() {
        Flog.d(TAG, "login off begin");
        KwaiSDK.logoff();
    }

    /**
     * 切换账号
     */
    @Override
    public void switchLogin() {
        Flog.d(TAG, "switch login");
        KwaiSDK.switchLogin();
    }

    /**
     * 显示悬浮球
     * @param activity
     */
    @Override
    public void showFloat(Activity activity) {
        Flog.v(TAG, " show float ");
        KwaiSDK.showFloatView(activity);
    }

    /**
     * 隐藏悬浮球
     * @param activity
     */
    @Override
    public void hideFloat(Activity activity) {
        Flog.v(TAG, " hide float");
        KwaiSDK.hideFloatView(activity);
    }

    @Override
    public void realNameRegister() {
        Flog.v(TAG, " realNameRegister");
        KwaiSDK.realNameRegister();
    }

    @Override
    public void queryAntiAddiction() {
        KwaiSDK.queryAntiAddiction();
    }

    @Override
    public void showAccountCenter(Activity activity) {
        KwaiSDK.showUserCenter(activity);
    }

    @Override
    public boolean login(AllInUserListener listener, UserType.Login type, boolean needCheckPermission) {
        Flog.d("login ", "type:" + type + " needCheckPermission:" + needCheckPermission);
        // Starts loginV2 and returns true only for CHANNEL, PHONE, VISITOR or STAND_ALONE. Any
        // other type, including null, returns false and starts nothing.
        boolean isSupport = true;
        if (type == UserType.Login.CHANNEL||
                type == UserType.Login.PHONE||
                type == UserType.Login.VISITOR||
                type == UserType.Login.STAND_ALONE) {
            KwaiSDK.loginV2(type);
        } else {
            isSupport = false;
        }
        return isSupport;
    }

    @Override
    public boolean isSupportLoginWithoutUi(UserType.Login type) {
        // Checks the same four types as the typed login. Keep both lists identical, so a type
        // reported as supported here is never rejected there.
        return  (type == UserType.Login.CHANNEL||
                type == UserType.Login.PHONE||
                type == UserType.Login.VISITOR||
                type == UserType.Login.STAND_ALONE);
    }

    @Override
    public void closeFloat() {
        Flog.v(TAG, " close float");
        KwaiSDK.closeFloat();
    }

    /**
     * 绑定方法
     */
    @Override
    public boolean bind() {
        Flog.v(TAG, " bind ");
        KwaiSDK.bind();
        // Returns true as soon as KwaiSDK.bind has been called, whatever that call later reports.
        return true;
    }

    @Override
    public boolean bind(UserType.Login type) {
        Flog.d(TAG, "switch login:" + type);
        KwaiSDK.bind(type);
        return true;
    }

    /**
     * 切换账号新方法
     * @param type
     */
    @Override
    public void switchLogin(UserType.Login type) {
        Flog.d(TAG, "switch login:" + type);
        KwaiSDK.switchLogin(type);
    }

    @Override
    public boolean refreshToken(AllInUserListener listener){
        // Returns true once KwaiSDK.refreshToken has been called, not after the refresh finishes.
        KwaiSDK.refreshToken();
        return true;
    }
}
