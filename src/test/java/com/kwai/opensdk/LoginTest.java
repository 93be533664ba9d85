/*
 * Robolectric tests of the SDK's login flows against a stub server and a simulated device: visitor
 * login from the chooser and from Lua, plus stand-alone, H5 and Kwai-app logins. They also cover
 * refusing foreign answers, the failure codes, token refresh, account switching, new
 * authorization, cancelling and logoff. A shared ILoginListener writes each callback into heard as
 * "success <gameId> tourist=<bool>", "switch <gameId>" or "fail <code>", and the tests compare
 * that list exactly. The listener is registered in setup and unregistered in teardown. Session
 * state is read through the static KwaiAPIFactory accessors.
 */
package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.kwai.opensdk.common.data.GameToken;
import com.kwai.opensdk.common.util.SdkPreferences;
import com.kwai.opensdk.login.GameLoginRequest;
import com.kwai.opensdk.login.KwaiLoginType;
import com.kwai.opensdk.login.LoginHandler;
import com.kwai.opensdk.login.LoginMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnolin.anysdk.example.GameActivity;
import org.pelnolin.anysdk.example.GameApplication;
import org.pelnolin.anysdk.example.LuaGame;
import org.pelnolin.anysdk.kwai.KwaiHandlerActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.Device;
import stubs.KwaiApp;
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

    /**
     * A login call with no type opens the chooser; the user taps the visitor entry (resource
     * "tourit_login_tv") and then confirms the dialog. Returns the game id from the factory's
     * current token.
     */
    private String visitorLogin() {
        api.login(game);
        device.run();
        User.tap(device, "tourit_login_tv");
        User.tap(device, "tv_dialog_ok");
        return KwaiAPIFactory.getGameToken().getGameId();
    }

    @Test
    public void visitorLoginFromTheChooser() {
        String gameId = visitorLogin();
        assertEquals(Arrays.asList("success " + gameId + " tourist=true"), heard);
        assertTrue(KwaiAPIFactory.isLogin());
        assertTrue(KwaiAPIFactory.isTouristLogin());
    }

    @Test
    public void loginFromLuaGivesTheAccountEvent() throws Exception {
        LuaGame lua = User.visitorLoginFromLua(device);
        // The first message on the Lua queue is the account event; PARAMS_OAUTH_TYPE is 100 for
        // this visitor login, and uid and token must match the SDK's stored token.
        JSONObject event = new JSONObject(lua.received().poll(5, TimeUnit.SECONDS));
        assertEquals(100, event.getInt("PARAMS_OAUTH_TYPE"));
        assertEquals(KwaiAPIFactory.getGameToken().getGameId(), event.getString("uid"));
        assertEquals(KwaiAPIFactory.getGameToken().getGameToken(), event.getString("token"));
        assertEquals("kwai", event.getString("channel"));
        assertEquals("example_market", event.getString("packageChannel"));
    }

    @Test
    public void standAloneLoginNeedsNoScreen() {
        api.login(game, KwaiLoginType.STAND_ALONE);
        device.run();
        assertEquals(1, heard.size());
        // heard.get(0) is the assertion message, so a failure shows the actual entry.
        assertTrue(heard.get(0), heard.get(0).endsWith("tourist=false"));
        assertTrue(KwaiAPIFactory.getGameToken().isStandAlone());
    }

    @Test
    public void h5LoginThroughTheAuthorizePage() {
        api.login(game, KwaiLoginType.H5);
        device.run();
        User.authorize(device, server, "alice");
        assertEquals(Arrays.asList("success " + server.gameIdOf("alice") + " tourist=false"), heard);
        assertTrue(KwaiAPIFactory.isLogin());
    }

    @Test
    public void appLoginThroughTheKwaiApp() {
        // Replaces the setup device with one that has the Kwai app installed and signed in as
        // "bob".
        device = new Device(game, KwaiApp.install(server, "bob"));
        assertTrue(api.isKwaiAppInstalled());
        assertTrue(api.isSupportAPI(KwaiLoginType.APP));
        api.login(game, KwaiLoginType.APP);
        device.run();
        assertEquals(Arrays.asList("success " + server.gameIdOf("bob") + " tourist=false"), heard);
    }

    @Test
    public void answersFromOtherAppsAreRefused() {
        KwaiApp kwaiApp = KwaiApp.install(server, "bob");
        // Answers are passed to handleResponse with this handler activity as the receiver.
        Activity handler = Robolectric.buildActivity(KwaiHandlerActivity.class).setup().get();
        Intent request = new Intent().putExtra("kwai_command", "kwai.login")
                .putExtra("kwai_request_calling_package", game.getPackageName());
        // another app that asked for a result hands the game a login answer
        Shadows.shadowOf(handler).setCallingPackage("com.other.app");
        // handleResponse returns false because the calling package is not the Kwai app.
        assertFalse(api.handleResponse(kwaiApp.answer(request), handler));
        // a local-token login with a token that the SDK does not hold
        LoginMessage forged = new LoginMessage();
        forged.setErrorCode(1);
        forged.setCommand("kwai.localtoken.login");
        // Game id "100999" and token "forged" do not match any token the SDK holds.
        forged.setGameToken(new GameToken("100999", "forged", "sign", false, false));
        Intent localToken = new Intent();
        forged.fillIntent(localToken);
        assertFalse(api.handleResponse(localToken, handler));
        device.run();
        // Neither refused answer reaches the login listener.
        assertEquals(new ArrayList<String>(), heard);
    }

    @Test
    public void loginWithoutAnActivityFails() {
        // A visitor login first, so the later failure comes from the missing activity and not from
        // a missing session.
        visitorLogin();
        heard.clear();
        new GameLoginRequest().execute(null);
        device.run();
        assertEquals(Arrays.asList("fail 1001"), heard);
    }

    @Test
    public void appLoginWithoutTheKwaiAppFails() {
        api.login(game, KwaiLoginType.APP);
        device.run();
        // The setup device has no Kwai app, so an APP login fails with 1003.
        assertEquals(Arrays.asList("fail 1003"), heard);
    }

    @Test
    public void refreshRenewsTheToken() {
        String gameId = visitorLogin();
        String oldToken = KwaiAPIFactory.getGameToken().getGameToken();
        api.refreshToken(game);
        device.run();
        // Index 0 is the visitor login; the refresh reports a second success with the same game id
        // but a new token.
        assertEquals("success " + gameId + " tourist=true", heard.get(1));
        assertTrue(!oldToken.equals(KwaiAPIFactory.getGameToken().getGameToken()));
        assertTrue(server.requests().contains("POST /game/refresh_token"));
    }

    @Test
    public void refreshWithoutATokenFails() {
        api.refreshToken(game);
        device.run();
        // With no token to refresh the listener gets 1004.
        assertEquals(Arrays.asList("fail 1004"), heard);
    }

    @Test
    public void switchAccountReportsTheNewAccountOnly() {
        String visitorId = visitorLogin();
        api.switchLogin(game, KwaiLoginType.H5);
        device.run();
        User.authorize(device, server, "carol");
        // Only the visitor's first success and a switch event for the new account are heard; no
        // separate success comes for carol.
        assertEquals(Arrays.asList("success " + visitorId + " tourist=true", "switch " + server.gameIdOf("carol")), heard);
        // Switching ends the old session on the server before the new one starts.
        assertTrue(server.requests().contains("POST /game/logout"));
    }

    @Test
    public void newAuthorizationReportsSuccessOnly() {
        api.requestNewAuthorize(game, KwaiLoginType.H5);
        device.run();
        User.authorize(device, server, "dave");
        assertEquals(Arrays.asList("success " + server.gameIdOf("dave") + " tourist=false"), heard);
        // A new authorization marks the resulting token as obtained by refresh token.
        assertTrue(KwaiAPIFactory.getGameToken().isLoginByRefreshToken());
    }

    @Test
    public void closingTheChooserCancels() {
        api.login(game);
        device.run();
        // The handler is captured before closing, so its late result can be delivered after the
        // chooser is gone.
        LoginHandler chooser = KwaiAPIFactory.getLoginHandler();
        User.tap(device, "close_btn");
        // a failed request's result (no message) that comes after the chooser closed is dropped
        chooser.onLoginResult(null);
        device.run();
        // Only the cancel (1002) is heard; the late null result adds nothing.
        assertEquals(Arrays.asList("fail 1002"), heard);
    }

    @Test
    public void logoffEndsTheSessionOnTheServerAndDevice() {
        visitorLogin();
        // Counts earlier requests so the check below looks only at those logoff sent.
        int before = server.requests().size();
        api.logoff();
        device.run();
        assertTrue(server.requests().subList(before, server.requests().size()).contains("POST /game/logout"));
        assertFalse(KwaiAPIFactory.isLogin());
        assertNull(KwaiAPIFactory.getGameToken());
        // Logoff also clears the token saved in preferences for this channel.
        assertNull(SdkPreferences.getGameToken(game, KwaiAPIFactory.CHANNEL_NAME));
    }
}
