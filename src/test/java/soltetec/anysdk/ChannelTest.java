/*
 * Robolectric tests of the Lua bridge, DPSLuaHelper, against the kwai channel, driven through
 * LuaGame. LuaGame sends commands such as "pay {...}" and queues the strings Lua is called back
 * with. Each test sets up a GameActivity and a new LuaGame, and the activity is destroyed
 * afterwards. Results are checked through the channel's log lines under the "kuaishouSDK" tag, the
 * "DPSPlatformBridge" tag and the received queue.
 */
package soltetec.anysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnolin.anysdk.DPSLuaHelper;
import org.pelnolin.anysdk.example.GameActivity;
import org.pelnolin.anysdk.example.GameApplication;
import org.pelnolin.anysdk.example.LuaGame;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ChannelTest {

    private LuaGame lua;
    private ActivityController<GameActivity> game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup();
        lua = new LuaGame();
    }

    @After
    public void endGame() {
        game.pause().stop().destroy();
    }

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initThroughTheBridgeCompletes() {
        // Waits for the bridge's start-up to finish before the init log lines are searched.
        lua.settle();
        assertTrue(logged("kuaishouSDK", "init==> success channel:kwai"));
        assertTrue(logged("DPSPlatformBridge", "DPSANY初始化成功"));
    }

    @Test
    public void luaPayReachesTheChannelWithItsKeysAndTheResultReachesTheHandle() throws Exception {
        lua.command("pay {\"appId\":\"1000001\",\"productId\":\"p1\",\"payMoney\":600,\"payTime\":\"1\","
                + "\"gameMoney\":\"60\",\"notifyUrl\":\"https://pay.example/n\",\"extensionInfo\":\"ext\","
                + "\"tradeNo\":\"T1\",\"sign\":\"s\"}");
        // poll waits up to 5 s for the reply to reach Lua's handle.
        assertEquals("{\"eventType\":1010}", lua.received().poll(5, TimeUnit.SECONDS));
        // The channel logs the Lua keys under its own names: payMoney as price, extensionInfo as
        // extension, notifyUrl as payNotifyUrl and tradeNo as orderId.
        assertTrue(logged("kuaishouSDK", "price=600, extension=ext, productId=p1"));
        assertTrue(logged("kuaishouSDK", "payNotifyUrl=https://pay.example/n, appID=1000001"));
        assertTrue(logged("kuaishouSDK", "orderId=T1, sign=s"));
    }

    @Test
    public void queriesAnswerFromTheChannelAndConfig() {
        assertEquals("kuaishou_android", DPSLuaHelper.getChannelID());
        assertEquals("kwai", DPSLuaHelper.getSdkSource());
        assertEquals(1000001, DPSLuaHelper.getGameId());
        assertEquals(0, DPSLuaHelper.getPlayerId());
    }

    @Test
    public void isInstallAppNeedsInitAndAnInstalledPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.other";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        // With init(null), an installed package still reads as not installed; only after init with
        // an activity is it found.
        DPSLuaHelper.getInstance().init(null);
        assertFalse(DPSLuaHelper.isInstallApp("com.example.other"));
        DPSLuaHelper.getInstance().init(Robolectric.buildActivity(GameActivity.class).setup().get());
        assertTrue(DPSLuaHelper.isInstallApp("com.example.other"));
        assertFalse(DPSLuaHelper.isInstallApp("com.example.missing"));
        assertFalse(DPSLuaHelper.isInstallApp(""));
    }

    @Test
    public void nullParamsAndNullCommandsAreSafe() throws Exception {
        // A null command is expected to produce no reply, while logout with null params still
        // answers.
        DPSLuaHelper.commandFunction(null, "{}");
        DPSLuaHelper.commandFunction("logout", null);
        lua.settle();
        assertEquals("{\"PARAMS_OAUTH_TYPE\":103}", lua.received().poll(5, TimeUnit.SECONDS));
        // Exactly one reply came, the logout's, so the null command sent nothing.
        assertTrue(lua.received().isEmpty());
    }

    @Test
    public void aNewCallbackReleasesTheOldHandle() throws Exception {
        final StringBuilder second = new StringBuilder();
        int handle = 1000;
        // A second Lua function, registered under handle 1000, becomes the callback below.
        Cocos2dxLuaJavaBridge.registerLuaFunction(handle, new Cocos2dxLuaJavaBridge.LuaFunction() {
            @Override
            public int call(String value) {
                second.append(value);
                return 0;
            }
        });
        int old = lua.handle();
        DPSLuaHelper.setLuaCallBack(handle);
        // Setting a new callback releases the old handle, so calling it afterwards returns -1.
        assertEquals(-1, Cocos2dxLuaJavaBridge.callLuaFunctionWithString(old, "{}"));
        lua.command("pay {\"payMoney\":\"1\",\"payTime\":\"1\",\"gameMoney\":\"1\"}");
        // The pay reply goes to the new function only, and LuaGame's queue stays empty.
        assertEquals("{\"eventType\":1010}", second.toString());
        assertTrue(lua.received().isEmpty());
    }
}
