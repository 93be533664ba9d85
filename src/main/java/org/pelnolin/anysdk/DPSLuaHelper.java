/*
 * Bridges a Cocos2d-x Lua layer to the DPS platform SDK. Static methods forward commands and SDK
 * queries, while one lazily created instance holds the Activity and one retained Lua function id.
 * init should run first: it registers the bridge listener and gives isInstallApp an Activity to
 * use. When the bridge reports success, the result JSON is passed as a string to the retained Lua
 * function on the GL thread.
 */
package org.pelnolin.anysdk;

import android.app.Activity;
import android.content.pm.PackageManager;

import soltetec.anysdk.api.DPSAPI;
import soltetec.anysdk.api.bridge.DPSBridgeListener;
import soltetec.anysdk.api.bridge.DPSPlatformBridge;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class DPSLuaHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile DPSLuaHelper INSTANCE;
    private Activity mActivity;
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Zero means no Lua function is held; only ids above zero are released or called back.
     */
    private int mLuaCallBack = 0;


    private DPSLuaHelper() {
    }

    /**
     * 初始化
     */

    public void init(Activity activity) {
        this.mActivity = activity;
        //设置回调
        DPSPlatformBridge.getInstance().setBridgeListener(mBridgeListener);
    }

    /**
     * 获取DPSLuaHelper的实例化对象
     */

    public static DPSLuaHelper getInstance() {
        if (INSTANCE == null) {
            synchronized (DPSLuaHelper.class) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance.
                if (INSTANCE == null) {
                    INSTANCE = new DPSLuaHelper();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 执行DPSPlatformBridge.commandAPI(command, param)方法，参数回调
     *
     * @param command 执行的命令
     * @param param   命令的参数
     */

    public static void commandFunction(String command, String param) {
        // Null or empty commands are dropped silently, while param is passed on unchecked.
        if (command != null && !"".equals(command))
            DPSPlatformBridge.getInstance().commandAPI(command, param);
    }

    /**
     * 获取当前游戏的Id
     */

    public static int getGameId() {
        return DPSAPI.getInstance().getGameId();
    }

    /**
     * 获取当前游戏的渠道号
     */

    public static String getChannelID() {
        return DPSAPI.getInstance().getChannelID();
    }

    /**
     * 获取当前Player的唯一Id
     */

    public static int getPlayerId() {
        return DPSAPI.getInstance().getPlayerId();
    }

    /**
     * 获得当前游戏的来源
     */
    public static String getSdkSource() {
        return DPSAPI.getInstance().getSdkSource();
    }

    public static boolean isInstallApp(String pkgName) {

        if (pkgName != null && !"".equals(pkgName)) {
            // Before init supplies an Activity this reports false, whether or not the package is
            // installed.
            if (getInstance().mActivity == null) {
                return false;
            }

            PackageManager pm = getInstance().mActivity.getPackageManager();
            try {
                // The lookup throws NameNotFoundException for an unknown package, which maps to
                // false.
                pm.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 设置Lua的回调事务
     * @param luaCallBack luaCallBack
     */
    public static void setLuaCallBack(final int luaCallBack) {

        // Releases the old id before retaining the new one so only one Lua reference stays held;
        // setting 5 then 7 releases 5.
        if (getInstance().mLuaCallBack > 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(getInstance().mLuaCallBack);
        }
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaCallBack);

        getInstance().mLuaCallBack = luaCallBack;
    }

    /**
     * 扩展程序监听
     */
    private DPSBridgeListener mBridgeListener = new DPSBridgeListener() {
        @Override
        public void onSuccess(JSONObject object) {

            final int luaId = getInstance().mLuaCallBack;
            // A null result becomes an empty string, so Lua always receives a string.
            final String jsonString = (object == null) ? "" : object.toString();

            if (luaId > 0) {
                // The Lua call is posted to the GL thread, which drives the Lua state, instead of
                // running on the SDK's calling thread.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaId, jsonString);
                    }
                });
            }
        }
    };
}
