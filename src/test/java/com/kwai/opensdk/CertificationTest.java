/*
 * Robolectric tests of the SDK's real-name certification and anti-addiction features, run against
 * a stub platform server and a simulated device. Each test records callbacks as short strings in
 * the shared list heard and compares it with an exact expected sequence, so both the order and the
 * count of events matter. Setup starts the server, builds a GameActivity, wraps it in a Device and
 * creates the API. Each SDK request is followed by device.run, which lets the simulated device
 * carry the request out. Teardown puts back the take-over flag, custom-UI flag and listener that
 * single tests change.
 */
package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.listener.AllInRealNameListener;
import com.kwai.opensdk.certification.CertificationCallback;
import com.kwai.opensdk.certification.antiaddiction.AddictionViewContainer;
import com.kwai.opensdk.certification.antiaddiction.GameAntiAddictListener;
import com.kwai.opensdk.common.data.AddictionInfo;
import com.kwai.opensdk.common.util.ResourceUtil;
import com.kwai.opensdk.login.KwaiLoginType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnolin.anysdk.example.GameActivity;
import org.pelnolin.anysdk.example.GameApplication;
import org.pelnolin.anysdk.example.LuaGame;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.Device;
import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class CertificationTest {
    /**
     * Event log filled by both listeners below; the string formats ("certified", "failure <code>",
     * "addiction <status>", "sync", "logout") are what the assertions compare against.
     */
    private final List<String> heard = new ArrayList<>();
    private final CertificationCallback callback = new CertificationCallback() {
        @Override
        public void onCertificationSuccess() {
            heard.add("certified");
        }

        @Override
        public void onCertificationFailure(int errorCode, String msg) {
            heard.add("failure " + errorCode);
        }
    };
    /**
     * Game side of anti-addiction: it reports that no game is in progress and logs sync requests,
     * status updates and forced logouts into heard.
     */
    private final GameAntiAddictListener game = new GameAntiAddictListener() {
        @Override
        public void onAddictInfoUpdate(AddictionInfo info) {
            heard.add("addiction " + info.getStatus());
        }

        @Override
        public boolean isGaming() {
            return false;
        }

        @Override
        public void syncAntiAddict() {
            heard.add("sync");
        }

        @Override
        public void onForceLogout() {
            heard.add("logout");
        }
    };
    private PlatformServer server;
    private ActivityController<GameActivity> gameController;
    private Activity activity;
    private Device device;
    private IKwaiAPI api;

    @Before
    public void start() {
        server = PlatformServer.start();
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        activity = gameController.get();
        device = new Device(activity, null);
        api = KwaiAPIFactory.createKwaiAPI();
    }

    @After
    public void stop() {
        // Resets the settings that takenOverAntiAddictionIsTheGamesToSync, gameUiSuppressesTheTip
        // and the heartbeat tests change.
        api.takeOverAntiAddictRequest(false);
        api.enableCustomUI(true);
        api.registerGameAntiAddictListener(null);
        gameController.pause().stop().destroy();
    }

    /**
     * Starts an H5 login, runs the device so the authorize page opens, and has the user approve it
     * on the server. Returns the game id the server gave that user, which is the key for
     * setRealName and setUserStatus.
     */
    private String login(String user) {
        api.login(activity, KwaiLoginType.H5);
        device.run();
        User.authorize(device, server, user);
        return server.gameIdOf(user);
    }

    /**
     * Starts certification with the shared callback and runs the device so its result lands in
     * heard.
     */
    private void certify() {
        api.startUserCertification(activity, callback);
        device.run();
    }

    @Test
    public void certifiedUserPassesAtOnce() {
        // With both real-name flags set on the server, certification succeeds without any page
        // interaction.
        server.setRealName(login("frank"), true, true);
        certify();
        assertEquals(Arrays.asList("certified"), heard);
    }

    @Test
    public void uncertifiedUserGoesThroughThePage() {
        server.setRealName(login("grace"), false, false);
        certify();
        // The certification page reports status=1 through the jsbridge scheme, and that report
        // completes certification.
        Device.navigate(activity, "jsbridge://realName?status=1");
        device.run();
        assertEquals(Arrays.asList("certified"), heard);
    }

    @Test
    public void closingThePageCancels() {
        login("heidi");
        certify();
        // First cancel path: the close button on the certification view.
        ResourceUtil.findViewByResName(activity, "close_btn").performClick();
        device.run();
        certify();
        // Second cancel path: the window itself is closed; both paths yield -101.
        Device.closeWindow(activity);
        device.run();
        assertEquals(Arrays.asList("failure -101", "failure -101"), heard);
    }

    @Test
    public void certificationNeedsAKwaiAccount() {
        // With no session the callback gets -100; after a stand-alone login, which is not a Kwai
        // account, it gets -103.
        api.logoff();
        certify();
        api.login(activity, KwaiLoginType.STAND_ALONE);
        device.run();
        certify();
        assertEquals(Arrays.asList("failure -100", "failure -103"), heard);
    }

    @Test
    public void adultQueryReachesTheAllInListenerAndLua() throws Exception {
        LuaGame lua = User.visitorLoginFromLua(device);
        // Drops the login messages the Lua side already received, so the later poll sees only the
        // real-name answer.
        lua.received().clear();
        final List<String> states = new ArrayList<>();
        AllInRealNameListener realName = new AllInRealNameListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String msg) {
                states.add("error " + code);
            }

            @Override
            public void onQueryResult(String realNameState) {
                states.add(realNameState);
            }
        };
        String gameId = AllInSDKClient.getGameId();
        // Trace: flags (true, false) give {"status":"1"}, then (true, true) give {"status":"2"},
        // and the expired token below keeps {"status":"2"}.
        server.setRealName(gameId, true, false);
        AllInSDKClient.queryAntiAddiction(realName);
        device.run();
        server.setRealName(gameId, true, true);
        AllInSDKClient.queryAntiAddiction(realName);
        device.run();
        // a token that the server no longer takes keeps the last known status
        KwaiAPIFactory.getGameToken().setGameToken("expired");
        AllInSDKClient.queryAntiAddiction(realName);
        device.run();
        assertEquals(Arrays.asList("{\"status\":\"1\"}", "{\"status\":\"2\"}", "{\"status\":\"2\"}"), states);
        lua.command("checkRealNameAuth {}");
        device.run();
        lua.settle();
        // poll waits up to five seconds for the Lua answer and returns null on timeout, which
        // fails the comparison.
        assertEquals("{\"result\":true}", lua.received().poll(5, TimeUnit.SECONDS));
    }

    /**
     * Builds the body the stub server returns for the user-status request: an interval of 600000
     * and an addiction action with the given status and message, with canClose false.
     */
    private static JSONObject status(int status, String message) throws Exception {
        return new JSONObject().put("interval", 600000).put("actions", new JSONObject().put("addiction",
                new JSONObject().put("status", status).put("message", message).put("canClose", false)));
    }

    /**
     * Returns the dialog message text, or null when no tip dialog is on screen; tests use the null
     * to check that a tip was closed or never shown.
     */
    private String tip() {
        TextView message = (TextView) ResourceUtil.findViewByResName(activity, "tv_dialog_message");
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void heartbeatShowsAndClosesTheTip() throws Exception {
        String gameId = login("ivan");
        api.registerGameAntiAddictListener(game);
        server.setUserStatus(gameId, status(1, "time to rest"));
        api.syncAntiAddictStatus();
        device.run();
        assertEquals("time to rest", tip());
        // the tip already shown is pushed again, and stays on top
        AddictionViewContainer container = AddictionViewContainer.getContainer(activity);
        container.push(container.getTopView());
        assertEquals("time to rest", tip());
        // Status 0 from the next sync closes the tip, and the listener gets a second update.
        server.setUserStatus(gameId, status(0, ""));
        api.syncAntiAddictStatus();
        device.run();
        assertNull(tip());
        assertEquals(Arrays.asList("addiction 1", "addiction 0"), heard);
        // Shows that the status came from the server's user-status endpoint, not from a cached
        // value.
        assertTrue(server.requests().contains("GET /game/user-status"));
    }

    @Test
    public void takenOverAntiAddictionIsTheGamesToSync() {
        login("judy");
        api.registerGameAntiAddictListener(game);
        // Once taken over, syncing only asks the game to sync ("sync"), and the game supplies the
        // status itself through setAntiAddictResponseIfTakeOver.
        api.takeOverAntiAddictRequest(true);
        api.syncAntiAddictStatus();
        AddictionInfo info = new AddictionInfo();
        info.setStatus(1);
        info.setMessage("from the game");
        api.setAntiAddictResponseIfTakeOver(info);
        device.run();
        assertEquals("from the game", tip());
        // Confirming the tip triggers the forced-logout callback, the last entry in heard.
        ResourceUtil.findViewByResName(activity, "tv_dialog_ok").performClick();
        device.run();
        assertNull(tip());
        assertEquals(Arrays.asList("sync", "addiction 1", "logout"), heard);
    }

    @Test
    public void gameUiSuppressesTheTip() throws Exception {
        String gameId = login("ken");
        api.registerGameAntiAddictListener(game);
        // false: the game shows its own anti-addiction UI
        api.enableCustomUI(false);
        server.setUserStatus(gameId, status(1, "time to rest"));
        api.syncAntiAddictStatus();
        device.run();
        assertNull(tip());
        // The listener still gets the status even though no SDK dialog appears.
        assertTrue(heard.contains("addiction 1"));
    }
}
