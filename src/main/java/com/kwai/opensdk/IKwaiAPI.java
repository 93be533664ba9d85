package com.kwai.opensdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.certification.antiaddiction.GameAntiAddictListener;
import com.kwai.opensdk.common.GameRequest;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.pay.IPayListener;
import com.kwai.opensdk.pay.PayParams;

/**
 * 快手开放平台SDK提供给外部使用的接口
 */
public interface IKwaiAPI {

    /**
     * 登录快手获取授权码
     */
    void login(Activity activity);
    /**
     * 登录快手获取授权码
     *@param activity
     *@param loginType 登录方式
     */
    void login(Activity activity, KwaiLoginType loginType);
    /**
     * 切换账号重新登录
     */
    void switchLogin(Activity activity);

    /**
     * 切换账号重新登录
     *@param loginType 登录方式
     */
    void switchLogin(Activity activity, KwaiLoginType loginType);

    /**
     * 获取快手App支持的API level
     */
    int getKwaiAppSupportAPILevel();

    /**
     * 判断当前设备是否支持指定的登录方式
     */
    boolean isSupportAPI(KwaiLoginType loginType);

    /**
     * 获取sdk版本号
     */
    String getSdkVersion();

    /**
     * 判断快手App是否支持当前SDK的API
     */
    boolean isKwaiAppSupportAPI();

    /**
     * 当前设备是否安装Kwai
     */
    boolean isKwaiAppInstalled();

    /**
     * 处理kwai回传数据
     */
    boolean handleResponse(Intent intent, Activity activity);

    /**
     * 发起一个支付请求
     */
    void pay(Activity activity, PayParams params);

    /**
     * 注册登陆回调
     */
    void registerLoginListener(ILoginListener listener);

    /**
     * 注销登录回调
     */
    void unRegisterLoginListener(ILoginListener listener);

    /**
     * 注册快手支付回调
     */
    void registerPayListener(IPayListener listener);

    /**
     * 注销快手支付回调
     */
    void unRegisterPayListener(IPayListener listener);

    /**
     * 绑定快手账号
     */
    void bind(Activity activity);

    /**
     * 绑定快手账号
     * @param activity
     * @param kwaiLoginType 登录方式
     */
    public void bind(Activity activity, KwaiLoginType kwaiLoginType);

    /**
     * 查询是否成年
     */
    void queryAdult();

    /**
     * 注销当前登录用户
     */
    void logoff();

    /**
     * 刷新授权码，获取新的授权码
     */
    void refreshToken(Activity activity);

    /**
     * 发送请求
     *
     * @param activity            发起请求的Activity
     * @param request        请求参数
     */
    boolean sendRequest(Activity activity, GameRequest request);

    /**
     * 启动快手用户中心
     */
    void showUserCenter(Activity activity);

    /**
     * 注册绑定回调
     */
    void registerBindListener(IBindListener listener);

    /**
     * 注销绑定回调
     */
    void unReigsterBindListener(IBindListener listener);

    /**
     * 是否启用自定义UI
     */
    void enableCustomUI(boolean enable);


    /**
     * 请求客户端提供authCode
     * @param activity activity
     * @param loginType kwaiLoginType
     */
    void requestNewAuthorize(Activity activity, KwaiLoginType loginType);

    /**
     * 实名认证
     * @param activity
     * @param callback 认证结果回调
     */
    void startUserCertification(final Activity activity, CertificationCallback callback);

    /**
     * 同步防沉迷状态
     */
    void syncAntiAddictStatus();

    /**
     * 设置接管防沉迷请求
     * @param enable true 表示接管防沉迷请求
     * false：不接管防沉迷请求
     */
    void takeOverAntiAddictRequest(boolean enable);

    /**
     * 接管防沉迷请求时，设置防沉迷结果
     * @param info 防沉迷信息
     */
    void setAntiAddictResponseIfTakeOver(AddictionInfo info);

    /**
     * Registers the listener for anti-addiction events. Unlike the login, pay, bind, live and
     * watch-live listeners, this interface declares no matching unregister method.
     */
    void registerGameAntiAddictListener(GameAntiAddictListener listener);

    /**
     * 手动设置FloatView初始位置
     */
    void setFloatViewInitLocation(FloatViewInitLocation initLocation);

    /**
     * 设置FloatButton icon是否显示红点
     */
    void               setFloatViewRedIconStatus(boolean hasRed);

    /**
     * 显示快手的浮动按钮
     */
    boolean showFloatView(Activity activity);


    /**
     * Counterpart of showFloatView, taking the same Activity and also reporting the outcome as a
     * boolean.
     */
    boolean hideFloatView(Activity activity);

    /**
     * 更换直播用户
     * @param userId
     * @param userToken
     */
    public void changeLiveUser(Activity activity, String userId, String userToken);

    /**
     * 查看直播
     * @param activity
     * @param userId
     * @param userToken
     */
    public void requestWatchLive(Activity activity, String userId, String userToken);

    /**
     * 刷新观看直播信息
     * @param context
     * @param userId
     * @param userToken
     * @param liveId
     */
    public LiveInfo refreshWatchLive(Context context, String userId, String userToken, String liveId);

    /**
     * 手动开直播
     * @param activity
     * @param userId
     * @param userToken
     */
    public void requestLive(Activity activity, String userId, String userToken);

    /**
     * 注册直播回调
     * @param listener
     */
    void registerLiveListener(ILiveListener listener);

    /**
     * 注销直播播回调
     * @param listener
     */
    void unRegisterLiveListener(ILiveListener listener);

    /**
     * 注册观看直播回调
     * @param listener
     */
    void registerWatchLiveListener(IWatchLiveListener listener);

    /**
     * 注销观看直播播回调
     * @param listener
     */
    void unRegisterWatchLiveListener(IWatchLiveListener listener);
}
