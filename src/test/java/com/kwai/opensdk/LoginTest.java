package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.ResourceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnolin.anysdk.example.GameActivity;
import org.pelnolin.anysdk.example.GameApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubs.Device;
import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class LoginTest {
    private final List<String> heard = new ArrayList<>();
    private final ILoginListener listener = new ILoginListener() {
        @Override
        public void onSuccess(GameToken gameToken) {
            heard.add("success " + gameToken.getGameId() + " tourist=" + gameToken.isTourist());
        }

        @Override
        public void onSwitchAccount(GameToken gameToken) {
            heard.add("switch " + gameToken.getGameId());
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            heard.add("fail " + errorCode);
        }
    };
    private PlatformServer server;
    private ActivityController<GameActivity> gameController;
    private Activity game;
    private Device device;
    private IKwaiAPI api;

    @Before
    public void start() {
        server = PlatformServer.start();
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        device = new Device(game, null);
        api = KwaiAPIFactory.createKwaiAPI();
        api.registerLoginListener(listener);
    }

    @After
    public void stop() {
        api.unRegisterLoginListener(listener);
        gameController.pause().stop().destroy();
    }

    private void click(String id) {
        View view = ResourceUtil.findViewByResName(device.top(), id);
        assertNotNull(id, view);
        view.performClick();
        device.run();
    }

    @Test
    public void visitorLoginFromTheChooser() {
        api.login(game);
        device.run();
        click("tourit_login_tv");
        click("tv_dialog_ok");
        assertEquals(1, heard.size());
        assertTrue(heard.get(0), heard.get(0).endsWith("tourist=true"));
        assertTrue(KwaiAPIFactory.isLogin());
    }
}
