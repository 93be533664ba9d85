/*
 * Robolectric tests of the all-in SDK's background work: Kanas event reporting and the Kanas
 * agent, request-cost monitoring and its upload, AB config policies across login and logout,
 * option and ad config parsing, CDN download reports, and Azeroth start-up. The server's option
 * and ad config are set once, in @BeforeClass, before any game activity starts, because the tests
 * read values the app loaded from them. Each test then sets up a GameActivity and a Device. Most
 * assertions search Robolectric's ShadowLog for lines under the "Kanas" or "Azeroth" tag.
 */
package com.kwai.opensdk.allin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.kwai.kanas.Kanas;
import com.kwai.opensdk.User;
import com.kwai.opensdk.allin.client.ABConfigClient;
import com.kwai.opensdk.allin.client.Config.KanasAgent;
import com.kwai.opensdk.allin.client.Config.Position;
import com.kwai.opensdk.allin.client.enums.DownloadResourceType;
import com.kwai.opensdk.allin.client.enums.DownloadStatusType;
import com.kwai.opensdk.allin.client.face.IReportData;
import com.kwai.opensdk.allin.client.model.AdConfig;
import com.kwai.opensdk.allin.client.model.LogData;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.manager.TaskDespatchManager;
import com.kwai.opensdk.allin.internal.monitor.CostDbHelper;
import com.kwai.opensdk.allin.internal.monitor.MonitorProvider;
import com.kwai.opensdk.allin.internal.plugins.PluginManager;
import com.kwai.opensdk.allin.internal.task.ABConfigManager;
import com.kwai.opensdk.allin.internal.task.CDNDownloadTask;
import com.kwai.opensdk.allin.internal.task.ConfigTask;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.common.globalconfig.GlobalConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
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

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.Device;
import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AllInTasksTest {
    private static PlatformServer server;
    private ActivityController<GameActivity> gameController;
    private Device device;

    /** What the all-in server is given before the app starts and reads its config. */
    @BeforeClass
    public static void configureServer() throws Exception {
        server = PlatformServer.start();
        // pay_unsuited_os is one comma-separated string, which optionAndAdConfigAreParsed expects
        // split into "4.4" and "5.0".
        server.setOptionConfig(new JSONObject().put("abtest_enable", true).put("live_mode", 2)
                .put("pay_unsuited_os", "4.4,5.0"));
        // The "x" in ad_priority is not a number, and it is expected back as 0 in the parsed list
        // [2, 0, 1].
        server.setAdConfig(new JSONObject().put("ad_product", 3).put("ad_priority", new JSONArray("[2,\"x\",1]")));
    }

    @Before
    public void start() {
        Device.online();
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        device = new Device(gameController.get(), null);
        device.run();
    }

    @After
    public void stop() {
        gameController.pause().stop().destroy();
    }

    /**
     * Gathers the message text of every log entry under the tag, in logged order.
     */
    private static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * True as soon as any message under the tag contains the text; no order or count is checked.
     */
    private static boolean logged(String tag, String text) {
        for (String message : logged(tag)) {
            if (message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void logDataOfEachTypeReachesKanas() {
        // Kanas logs "start " followed by its config, so the product name must appear in that
        // config's text.
        assertTrue(logged("Kanas", "start productName=security_game"));
        ILog log = PluginManager.getInstance().getLog();
        Bundle params = new Bundle();
        params.putString("level", "3");
        // Each of the five LogData kinds goes through the log plug-in, and each is matched below
        // by the line Kanas writes for it.
        log.report(LogData.createElementBuilder().action("open_bag").params(params).build());
        log.report(LogData.createTaskBuilder().action("buy").sessionId("s1").status(1).build());
        log.report(LogData.createPageBuilder().name("shop").actionType(1).build());
        log.report(LogData.createLaunchBuilder().detail("cold").mode(1).source(2).build());
        log.report(LogData.createCustomBuilder("level_up", "7").build());
        assertTrue(logged("Kanas", "element action=open_bag"));
        assertTrue(logged("Kanas", "task action=buy"));
        assertTrue(logged("Kanas", "page actionType=1, name=shop"));
        assertTrue(logged("Kanas", "launch detail=cold mode=1 source=2"));
        // Only the prefix of the custom event is checked.
        assertTrue(logged("Kanas", "custom "));
        final Position position = new Position();
        position.mCity = "Chengdu";
        // After the client agent is set, the Kanas agent is expected to answer with its values.
        com.kwai.opensdk.allin.client.Config.setKanasAgent(new KanasAgent() {
            @Override
            public String token() {
                return "tk-99";
            }

            @Override
            public String sid() {
                return "sid-7";
            }

            @Override
            public Position position() {
                return position;
            }

            @Override
            public Map<String, String> abTestConfig() {
                return Collections.singletonMap("exp_shop", "B");
            }
        });
        // The Kanas agent is fetched once here and still reflects the later null at the check
        // below. So it is expected to read the current client agent on each call rather than hold
        // copies.
        com.kwai.kanas.interfaces.KanasAgent agent = Kanas.get().getConfig().agent();
        assertEquals("tk-99 sid-7 Chengdu {exp_shop=B}",
                agent.token() + " " + agent.sid() + " " + agent.location().mCity + " " + agent.abTestConfig());
        com.kwai.opensdk.allin.client.Config.setKanasAgent(null);
        // With no client agent, token and sid are empty strings, so the two joined by a space give
        // just " ".
        assertEquals(" ", agent.token() + " " + agent.sid());
        try {
            // A record of a type other than LogData must be rejected with
            // IllegalArgumentException.
            log.report(new IReportDataOfNoKind());
            fail("only LogData is reported");
        } catch (IllegalArgumentException expected) {
            // the log plug-in takes LogData alone
        }
    }

    @Test
    public void requestsAreRecordedUploadedAndDeleted() throws Exception {
        assertTrue(AllInSdkUtil.isMainProcess(RuntimeEnvironment.getApplication()));
        // Inserts 60 records with call ids and timestamps 1 to 60. That is more than one batch
        // holds, so the upload must be split, and the largest batch checked at the end is 50.
        for (int record = 0; record < 60; record++) {
            ContentValues values = new ContentValues();
            values.put(CostDbHelper.COLUMN_CALL_ID, record + 1);
            values.put(CostDbHelper.COLUMN_CLIENT_TIMESTAMP, record + 1);
            values.put(CostDbHelper.COLUMN_CMD, "%2Fearlier");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MonitorProvider.getContentUri(), values);
        }
        // This request's cost is expected to be recorded under the encoded path
        // "%2Frest%2Fallin%2Fip".
        assertTrue(AllInSdkUtil.getIpFromNet().length() > 0);
        try {
            // nothing listens on that port: the caller sees the failure's own type
            OkHttpManager.getOkHttpClient(null).newCall(OkHttpManager.getDefaultRequestBuild()
                    .url("http://allin-test.platform.example:1/rest/closed").build()).execute();
            fail();
        } catch (ConnectException refused) {
            // a ConnectException, not a wrapper of it
        }
        device.run();
        assertTrue(rows().contains("%2Frest%2Fallin%2Fip"));
        // Advances the main looper's clock by 10 minutes so scheduled monitor work comes due. It
        // then waits up to 5 s of real time, checking every 50 ms, for the uploaded records to be
        // deleted.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        long end = System.currentTimeMillis() + 5000;
        while (rows().contains("%2Frest%2Fallin%2Fip") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(rows().contains("%2Frest%2Fallin%2Fip"));
        boolean uploaded = false;
        int largest = 0;
        // Every batch the server received is scanned: one must contain the IP request, and the
        // biggest must hold exactly 50 records.
        for (JSONObject batch : server.monitorUploads()) {
            uploaded |= batch.toString().contains("%2Frest%2Fallin%2Fip");
            largest = Math.max(largest, batch.getJSONArray("monitorInfos").length());
        }
        assertTrue(uploaded);
        assertEquals(50, largest);
    }

    /** The cmd column of the records the provider holds. */
    private static List<String> rows() {
        List<String> cmds = new ArrayList<>();
        // Selects rows with call_id above 0 and asks for nine columns, but only the cmd column, at
        // index 3, is read.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MonitorProvider.getContentUri(),
                new String[]{CostDbHelper.COLUMN_CALL_ID, CostDbHelper.COLUMN_CLIENT_TIMESTAMP, CostDbHelper.COLUMN_UID,
                        CostDbHelper.COLUMN_CMD, CostDbHelper.COLUMN_ERROR_CODE, CostDbHelper.COLUMN_COST,
                        CostDbHelper.COLUMN_APP_VERSION, CostDbHelper.COLUMN_KGAME_SDKVERSION, CostDbHelper.COLUMN_APN_TYPE},
                "call_id>?", new String[]{"0"}, null);
        while (cursor.moveToNext()) {
            cmds.add(cursor.getString(3));
        }
        cursor.close();
        return cmds;
    }

    @Test
    public void abConfigIsFetchedStoredByPolicyAndClearedOnLogout() throws Exception {
        final List<String> immediate = new ArrayList<>();
        ABConfigClient.getInstance().setChangeListener(new ABConfigClient.ABConfigChangeListener() {
            @Override
            public void addEffectiveImmediatelyKey(List<String> keys) {
                immediate.addAll(keys);
            }
        });
        // A value that is new on every run, so a value stored under k_ab by an earlier run cannot
        // pass the check.
        String fresh = "a" + System.nanoTime();
        JSONObject ab = new JSONObject().put("k_memory", new JSONObject().put("value", "m").put("policy", 0))
                .put("k_local", new JSONObject().put("value", "l").put("policy", 1))
                .put("k_ab", new JSONObject().put("value", fresh).put("policy", 2));
        // Policies 0 to 3 each get one key, and all four values must be readable after login.
        // After logout, only the policy-1 and policy-2 keys are checked to be gone.
        server.setAbConfig(ab.put("k_task", new JSONObject().put("value", "t").put("policy", 3)));
        // Logging in is what makes the app fetch the AB config from the server.
        LuaGame lua = User.visitorLoginFromLua(device);
        ABConfigManager values = ABConfigManager.getInstance();
        assertTrue(ABConfigClient.getInstance().isEnable());
        assertEquals("m", values.getConfigValue("k_memory"));
        assertEquals("l", values.getConfigValue("k_local"));
        assertEquals(fresh, values.getConfigValue("k_ab"));
        assertEquals("t", values.getConfigValue("k_task"));
        // Of the keys, only k_ab is checked to be reported as taking effect immediately.
        assertTrue(immediate.contains("k_ab"));
        lua.command("logout {}");
        device.run();
        assertNull(values.getConfigValue("k_local"));
        assertNull(values.getConfigValue("k_ab"));
        // Removes the listener so later work does not add to this test's list.
        ABConfigClient.getInstance().setChangeListener(null);
    }

    @Test
    public void optionAndAdConfigAreParsed() {
        assertTrue(ConfigTask.isAbTestEnable());
        assertEquals(2, ConfigTask.getLiveMode());
        assertEquals(Arrays.asList("4.4", "5.0"), new ArrayList<>(ConfigTask.getPayUnsuitedOs()));
        // The pay_unsuited_os values must also reach the global config's list of affected OS
        // versions.
        assertTrue(GlobalConfig.getWechatPayBugOsVersions().containsAll(Arrays.asList("4.4", "5.0")));
        AdConfig ad = ConfigTask.getAdConfig();
        assertEquals(3, ad.type);
        assertEquals(Arrays.asList(2, 0, 1), ad.types);
    }

    @Test
    public void cdnDownloadsAreReportedAndHalfFinishedOnesAtStart() throws Exception {
        // res1 is reported as still downloading, at 6 MiB of 10 MiB; res2 as a finished PATCH.
        CDNDownloadTask.reportDownloadStatus("res1", "http://cdn.example/res1", "cdn.example", "1.2.3.4",
                DownloadStatusType.DOWNLOADING, "", 100, DownloadResourceType.RESOURCE, 6 * 1024 * 1024, 10 * 1024 * 1024,
                10 * 1024 * 1024, 0, "", "", "");
        CDNDownloadTask.reportDownloadStatus("res2", "http://cdn.example/res2", "cdn.example", "1.2.3.4",
                DownloadStatusType.SUCCESS, "", 200, DownloadResourceType.PATCH, 1024, 1024, 1024, 1, "HIT", "", "");
        // Gives the reports time to be handled before the log is read.
        Thread.sleep(300);
        device.run();
        // At first only the finished download is expected in the log.
        assertTrue(logged("Kanas", "custom allin_sdk_cdn_download={\"biz_name\":\"game_platform\",\"resource_type\":\"PATCH\""));
        // Runs only the CDN task's start hook among the registered tasks, as at the next app
        // start.
        for (TaskDespatchManager.Task task : TaskDespatchManager.getTasks()) {
            if (task instanceof CDNDownloadTask) {
                task.onAppStartMainProcess();
            }
        }
        List<String> reports = new ArrayList<>();
        for (String message : logged("Kanas")) {
            if (message.startsWith("custom allin_sdk_cdn_download=")) {
                reports.add(message);
            }
        }
        // After the start hook, exactly two reports exist: the finished one, then the unfinished
        // res1 reported again as CANCELLED.
        assertEquals(2, reports.size());
        JSONObject resumed = new JSONObject(reports.get(1).substring("custom allin_sdk_cdn_download=".length()));
        assertEquals("http://cdn.example/res1", resumed.getString("url"));
        assertEquals("CANCELLED", resumed.getString("load_status"));
    }

    @Test
    public void azerothStartsWithTheCommonParams() {
        assertTrue(logged("Azeroth", "init product=1000001 platform=android"));
        assertTrue(logged("Azeroth", "channel=kwai"));
    }

    /** A record that is not LogData. */
    private static final class IReportDataOfNoKind implements IReportData {
        /**
         * Every member returns an empty or zero value; only the type matters, since the log
         * plug-in must reject it.
         */
        @Override
        public String getAction() {
            return "";
        }

        @Override
        public String getContent() {
            return "";
        }

        @Override
        public String toJson() {
            return "";
        }

        @Override
        public boolean isPromptly() {
            return false;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public void setTimestamp(long timestamp) {
        }
    }
}
