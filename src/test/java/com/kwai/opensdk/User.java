package com.kwai.opensdk;

import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.util.ResourceUtil;

import org.pelnolin.anysdk.example.LuaGame;

import stubs.Device;
import stubs.PlatformServer;

/** What the user does in the tests: taps, the authorize page, a visitor login from Lua. */
public final class User {

    private User() {
    }

    public static void tap(Device device, String id) {
        View view = ResourceUtil.findViewByResName(device.top(), id);
        assertNotNull(id, view);
        view.performClick();
        device.run();
    }

    /** The user logs in on the authorize page that the web screen shows. */
    public static void authorize(Device device, PlatformServer server, String user) {
        KwaiWebViewActivity page = device.find(KwaiWebViewActivity.class);
        assertNotNull(page);
        Device.navigate(page, server.authorize(Device.loadedUrl(page), user));
        device.run();
    }

    /** Lua logs in, and the user takes the visitor login on the chooser. */
    public static LuaGame visitorLoginFromLua(Device device) {
        LuaGame lua = new LuaGame();
        lua.command("login {}");
        device.run();
        tap(device, "tourit_login_tv");
        tap(device, "tv_dialog_ok");
        lua.settle();
        return lua;
    }
}
