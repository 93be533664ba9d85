/*
 * Robolectric tests that drive the open SDK end to end from a test game activity, with a stub
 * platform server and a stub app installed on a simulated device. They cover login, account
 * binding, the user center, the float button and live requests. Each registered listener records
 * what it hears as a short string in heard, so a test checks which callbacks fired, and in what
 * order, by comparing that list. start builds a fresh server, game activity, device and API for
 * each test and registers the listeners; stop unregisters them and tears the activity down.
 * device.run() follows each action, before anything is checked.
 */
package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kwai.opensdk.allin.internal.plugins.PluginManager;
import com.kwai.opensdk.allin.internal.plugins.interfaces.IUser;
import com.kwai.opensdk.common.KwaiWebViewActivity;
import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.live.LiveInfo;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.tip.FloatViewManager;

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
import java.util.Arrays;
import java.util.List;

import stubs.Device;
import stubs.KwaiApp;
import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class BindLiveTest {
    /**
     * Callbacks in the order they arrived; tests compare the whole list, so an extra or missing
     * callback fails them.
     */
    private final List<String> heard = new ArrayList<>();
    private final IBindListener bindListener = new IBindListener() {
        @Override
        public void onSuccess() {
            heard.add("bound");
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            heard.add("bind fail " + errorCode);
        }
    };
    private final ILoginListener loginListener = new ILoginListener() {
        // Plain logins are not recorded, so the expected lists hold only bind, switch, failure and
        // live events.
        @Override
        public void onSuccess(GameToken gameToken) {
        }

        @Override
        public void onSwitchAccount(GameToken gameToken) {
            heard.add("switch " + gameToken.getGameId());
        }

        @Override
        public void onFail(int errorCode, String errorMsg) {
            heard.add("login fail " + errorCode);
        }
    };
    private final ILiveListener liveListener = new ILiveListener() {
        @Override
        public void onLiveResult(LiveInfo liveInfo) {
            heard.add("live " + liveInfo.getResultCode() + " " + liveInfo.getUserName());
        }
    };
    private final IWatchLiveListener watchLiveListener = new IWatchLiveListener() {
        @Override
        public void onWatchLiveResult(LiveInfo liveInfo) {
            heard.add("watch " + liveInfo.getResultCode() + " " + liveInfo.getUserName());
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
        // The install name gets System.nanoTime() so that each test installs under a different
        // name.
        device = new Device(game, KwaiApp.install(server, "olga-" + System.nanoTime()));
        api = KwaiAPIFactory.createKwaiAPI();
        api.registerBindListener(bindListener);
        api.registerLoginListener(loginListener);
        api.registerLiveListener(liveListener);
        api.registerWatchLiveListener(watchLiveListener);
    }

    @After
    public void stop() {
        // Every registration made in start is undone here, so a listener stays registered only for
        // the test that made it.
        api.unReigsterBindListener(bindListener);
        api.unRegisterLoginListener(loginListener);
        api.unRegisterLiveListener(liveListener);
        api.unRegisterWatchLiveListener(watchLiveListener);
        // pause, stop and destroy take the activity back through its lifecycle in the order
        // Android runs them.
        gameController.pause().stop().destroy();
    }

    /**
     * A visitor login has no User.authorize step, unlike h5Login.
     */
    private void visitorLogin() {
        api.login(game, KwaiLoginType.VISITOR);
        device.run();
    }

    /**
     * The H5 login is followed by User.authorize for the named user once the device has run.
     */
    private void h5Login(String user) {
        api.login(game, KwaiLoginType.H5);
        device.run();
        User.authorize(device, server, user);
    }

    @Test
    public void bindThroughThePageAndTheApp() {
        visitorLogin();
        // The visitor's game id is kept to check that the bind gives this same id to the bound
        // user.
        String visitor = KwaiAPIFactory.getGameToken().getGameId();
        api.bind(game, KwaiLoginType.H5);
        device.run();
        User.authorize(device, server, "paul");
        assertEquals(Arrays.asList("bound"), heard);
        assertEquals(visitor, server.gameIdOf("paul"));
        // After a successful bind the session no longer counts as a tourist login.
        assertFalse(KwaiAPIFactory.isTouristLogin());

        api.logoff();
        visitorLogin();
        // The second bind goes through the app rather than the page, needs no authorize step, and
        // adds a second "bound".
        api.bind(game, KwaiLoginType.APP);
        device.run();
        assertEquals(Arrays.asList("bound", "bound"), heard);
    }

    @Test
    public void bindToABoundAccountIsRefused() {
        // The user logs in by H5 first, so their account already has a game id before a visitor
        // tries to bind to it.
        h5Login("quinn");
        api.logoff();
        visitorLogin();
        api.bind(game, KwaiLoginType.H5);
        device.run();
        User.authorize(device, server, "quinn");
        // The refusal reaches onFail with the code shown, and the session stays a tourist one.
        assertEquals(Arrays.asList("bind fail 100201102"), heard);
        assertTrue(KwaiAPIFactory.isTouristLogin());
    }

    @Test
    public void userCenterSwitchesAccountAndReloads() {
        h5Login("rita");
        api.showUserCenter(game);
        device.run();
        KwaiWebViewActivity center = device.find(KwaiWebViewActivity.class);
        // The center opens at the redirect URL carrying the app id and the logged-in user's game
        // id.
        assertTrue(Device.loadedUrl(center).contains("/game/redirect?app_id=1000001&game_id=" + server.gameIdOf("rita")));
        // The test expects navigate to return true for the page's login link, then clicks
        // phone_kwai_tv on the screen that follows.
        assertTrue(Device.navigate(center, "com.example.game.sdk://login"));
        device.run();
        ResourceUtil.findViewByResName(center, "phone_kwai_tv").performClick();
        device.run();
        User.authorize(device, server, "sam");
        // The switch reaches onSwitchAccount, not onSuccess, with the new user's game id, and the
        // center reloads with that id.
        assertEquals(Arrays.asList("switch " + server.gameIdOf("sam")), heard);
        assertTrue(Device.loadedUrl(center).contains("game_id=" + server.gameIdOf("sam")));
    }

    @Test
    public void floatButtonShowsOnlyWhenLoggedInAndGoesOnLogoff() {
        // Before any login, showFloatView returns false.
        assertFalse(api.showFloatView(game));
        h5Login("tina");
        IUser user = PluginManager.getInstance().getUser();
        // The user plugin's showFloat and hideFloat toggle the same FloatViewManager view.
        user.showFloat(game);
        assertTrue(FloatViewManager.floatView.isShowing());
        user.hideFloat(game);
        assertFalse(FloatViewManager.floatView.isShowing());
        api.showUserCenter(game);
        device.run();
        // Asked from the center's own activity, showFloatView returns false; from the game
        // activity it returns true.
        assertFalse(api.showFloatView(device.find(KwaiWebViewActivity.class)));
        assertTrue(api.showFloatView(game));
        api.logoff();
        device.run();
        // Logoff clears the float view itself rather than just hiding it.
        assertNull(FloatViewManager.floatView);
    }

    @Test
    public void liveResultsReachTheirListeners() {
        h5Login("uma");
        GameToken token = KwaiAPIFactory.getGameToken();
        api.requestLive(game, token.getGameId(), token.getGameToken());
        device.run();
        api.requestWatchLive(game, token.getGameId(), token.getGameToken());
        device.run();
        assertEquals(2, heard.size());
        // Each entry is also the assertion message, so a failure shows what was heard; both
        // results start with code 1.
        assertTrue(heard.get(0), heard.get(0).startsWith("live 1 "));
        assertTrue(heard.get(1), heard.get(1).startsWith("watch 1 "));
        // refreshWatchLive returns a LiveInfo directly instead of through a listener.
        LiveInfo refreshed = api.refreshWatchLive(game, token.getGameId(), token.getGameToken(), "live-1");
        assertEquals(1, refreshed.getResultCode());
        assertEquals("uma", refreshed.getUserName());
        // An empty live id gives null rather than a LiveInfo.
        assertNull(api.refreshWatchLive(game, token.getGameId(), token.getGameToken(), ""));
    }

    @Test
    public void accountCenterAndBindFromTheUserPlugin() {
        visitorLogin();
        IUser user = PluginManager.getInstance().getUser();
        user.showAccountCenter(game);
        device.run();
        assertNotNull(device.find(KwaiWebViewActivity.class));
        // bind() with no arguments returns true and leads to the bind view on the game activity.
        assertTrue(user.bind());
        device.run();
        assertNotNull(ResourceUtil.findViewByResName(game, "kwai_bind_tv"));
    }
}
