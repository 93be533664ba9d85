package org.pelnolin.anysdk.example;

import android.app.Activity;
import android.view.View;

import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.Device;
import stubs.KwaiApp;
import stubs.PlatformServer;

/**
 * Runs the example game under Robolectric (the Android host), against the stand-ins in stubs/:
 * the Application and the Activity start the SDK, then each line of the file named by
 * -Dexample.commands is a Lua command ("command {json}"), or, after ">", what the user does on
 * the device: "> tap <view id or tag>" or "> authorize <user>" on the authorize page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class ExampleGame {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        File commands = new File(System.getProperty("example.commands", "example/commands.txt"));
        PlatformServer server = PlatformServer.start();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Device device = new Device(game, KwaiApp.install(server, "kwai_user"));
        LuaGame lua = new LuaGame();
        for (String line : Files.readAllLines(commands.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(">")) {
                System.out.println("user " + line);
                user(line.substring(1).trim().split("\\s+"), device, server);
            } else {
                lua.command(line);
            }
            device.run();
            lua.settle();
        }
    }

    private static void user(String[] action, Device device, PlatformServer server) {
        if ("tap".equals(action[0])) {
            Activity top = device.top();
            View view = ResourceUtil.getViewId(top, action[1]) != 0 ? ResourceUtil.findViewByResName(top, action[1])
                    : top.getWindow().getDecorView().findViewWithTag(action[1]);
            if (view == null) {
                System.out.println("user: no " + action[1] + " on the screen");
            } else {
                view.performClick();
            }
        } else if ("authorize".equals(action[0])) {
            KwaiWebViewActivity page = device.find(KwaiWebViewActivity.class);
            if (page == null) {
                System.out.println("user: no web page open");
            } else {
                Device.navigate(page, server.authorize(Device.loadedUrl(page), action[1]));
            }
        }
    }
}
