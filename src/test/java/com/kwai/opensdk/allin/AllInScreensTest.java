package com.kwai.opensdk.allin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kwai.opensdk.allin.client.Sensitive;
import com.kwai.opensdk.allin.client.WebUtil;
import com.kwai.opensdk.allin.client.listener.SensitiveListener;
import com.kwai.opensdk.allin.client.model.SensitiveResult;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.activity.AllInImeiPermissionRequestActivity;
import com.kwai.opensdk.allin.internal.activity.AllInWebViewActivity;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListenerImpl;
import com.kwai.opensdk.allin.internal.manager.AllInUpdateManager;
import com.kwai.opensdk.allin.internal.task.ConfigTask;
import com.kwai.opensdk.allin.internal.utils.PermissionUtil;
import com.kwai.opensdk.common.util.ResourceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelnolin.anysdk.example.GameActivity;
import org.pelnolin.anysdk.example.GameApplication;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import stubs.Device;
import stubs.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public class AllInScreensTest {
    /** A page of the domain the bridge serves. */
    private static final String PAGE = "https://game.gifshow.com/allin/page";
    private PlatformServer server;
    private ActivityController<GameActivity> gameController;
    private Activity game;
    private Device device;

    @Before
    public void start() {
        server = PlatformServer.start();
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        // Built around the game activity, so device.find and the dialog checks look at screens
        // started from it.
        device = new Device(game, null);
        device.run();
    }

    @After
    public void stop() {
        // Walks the activity back through its whole lifecycle, so the next test's freshly built
        // GameActivity does not share it.
        gameController.pause().stop().destroy();
    }

    /**
     * Opens the web screen on PAGE, runs pending work, then looks the screen up; the assertion
     * fails the test if no AllInWebViewActivity appeared.
     */
    private AllInWebViewActivity openPage() {
        WebUtil.showWeb(game, PAGE);
        device.run();
        AllInWebViewActivity page = device.find(AllInWebViewActivity.class);
        assertNotNull(page);
        return page;
    }

    /** The page calls the bridge; the reply is the script the screen ran last. */
    private String call(Activity page, String command) {
        Device.navigate(page, "jsbridge://" + command);
        device.run();
        return Device.lastScript(page);
    }

    @Test
    public void bridgeCommandsReply() throws Exception {
        AllInWebViewActivity page = openPage();
        // a secure page's sub-resources and scripts come over https only
        WebView webView = (WebView) ResourceUtil.findViewByResName(page, "webview");
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // This test never logs in, and the reply is expected to carry an empty uid.
        assertEquals("javascript:cb1({\"uid\":\"\"})", call(page, "getGameUid?callback=cb1"));
        assertEquals("javascript:cb2({\"type\":3})", call(page, "checkNetworkType?callback=cb2"));
        // With hasNew=1, the bridge is expected to make the red dot in the top-right button
        // visible.
        call(page, "setTopRightBtnStyle?hasNew=1");
        assertEquals(View.VISIBLE, ResourceUtil.findViewByResName(page, "red_dot_iv").getVisibility());
        // The default headers carry the same app id that ChannelTest reads as the game id.
        assertTrue(call(page, "getDefaultHeaders?callback=cb3").contains("\"app-id\":\"1000001\""));
        assertEquals("javascript:cb4({\"result\":0})", call(page, "checkShowFeedback?callback=cb4"));
        // actionParams is URL-encoded JSON; the action must then show up as a task event in the
        // Kanas log.
        call(page, "reportAction?actionName=open_shop&actionParams=%7B%22from%22%3A%22bag%22%7D");
        assertTrue(ShadowLog.getLogsForTag("Kanas").toString().contains("task action=open_shop"));
        String log = call(page, "feedbackLog?callback=cb5");
        // Strips the "javascript:cb5(" prefix and the closing ")" so only the JSON argument is
        // parsed. For example, "javascript:cb5({\"result\":1})" leaves {"result":1}.
        JSONObject uploaded = new JSONObject(log.substring("javascript:cb5(".length(), log.length() - 1));
        assertEquals(1, uploaded.getInt("result"));
        // The returned fileUrl must name a file the server actually holds, not just have the right
        // form.
        assertNotNull(server.file(uploaded.getString("fileUrl")));
        // The target URL is encoded, so its colon and slashes travel as one query value rather
        // than splitting the bridge URL.
        call(page, "openNativeWebview?url=" + Uri.encode(PAGE + "/next"));
        AllInWebViewActivity next = device.find(AllInWebViewActivity.class);
        // Checking the loaded URL proves the screen found is the one this command opened, not the
        // first page.
        assertEquals(PAGE + "/next", Device.loadedUrl(next));
        // No device.run() comes before the check, so the finish command is expected to act during
        // navigation itself.
        Device.navigate(next, "jsbridge://finish");
        assertTrue(next.isFinishing());
    }

    @Test
    public void bridgeUploadsThePickedImage() throws Exception {
        // Storage access is granted up front because the test expects the upload command to start
        // the image picker at once.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllInWebViewActivity page = openPage();
        call(page, "upload?callback=up&scale=0.5");
        Intent picker = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        assertEquals("image/*", picker.getType());
        // An 8×8 PNG in the cache directory plays the image the user picked.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers RESULT_OK with the file's URI to the picker request, as a gallery returning a
        // choice would.
        Shadows.shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        device.run();
        String reply = Device.lastScript(page);
        JSONObject uploaded = new JSONObject(reply.substring("javascript:up(".length(), reply.length() - 1));
        assertEquals(1, uploaded.getInt("result"));
        // The upload reply must point into the server's file area.
        assertTrue(uploaded.getString("fileUrl").startsWith(PlatformServer.FILES_URL));
    }

    @Test
    public void sensitiveWordsSyncAndAsync() throws Exception {
        server.setTaboos(Arrays.asList("bad"));
        // In "a bad bad word", "bad" starts at index 2 and again at index 6 ("a " takes indexes
        // 0–1, "bad" 2–4, the space 5), hence two words and a second startIndex of 6.
        SensitiveResult found = Sensitive.isSensitiveWordSync("a bad bad word", null);
        assertEquals(0, found.code);
        assertEquals(2, found.words.length);
        assertEquals("bad", found.words[0].text);
        assertEquals(6, found.words[1].startIndex);
        SensitiveResult clean = Sensitive.isSensitiveWordSync("all fine", null);
        // Text with no match gives null words, not an empty array.
        assertNull(clean.words);
        // Empty text is answered with code 1000 instead of the 0 seen for real text.
        assertEquals(1000, Sensitive.isSensitiveWordSync("", null).code);
        final List<SensitiveResult> heard = new ArrayList<>();
        // The asynchronous form takes an extra word list; the listener only collects, and
        // device.run() is needed before exactly one result can be counted.
        Sensitive.isSensitiveWord("bad", Arrays.asList("politics"), new SensitiveListener() {
            @Override
            public void onResult(SensitiveResult result) {
                heard.add(result);
            }
        });
        device.run();
        assertEquals(1, heard.size());
        assertEquals(1, heard.get(0).words.length);
    }

    /**
     * Reads the path of the app's own resource APK from the test_config.properties the Android
     * build provides. Real APK bytes are then served as the update and compared after install.
     */
    private static byte[] thisAppsApk() throws Exception {
        Properties config = new Properties();
        try (InputStream in = AllInScreensTest.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            config.load(in);
        }
        return Files.readAllBytes(new File(config.getProperty("android_resource_apk")).toPath());
    }

    /**
     * The upgrade check runs on its own thread, and join waits for it to finish. device.run() then
     * lets work it posted, such as dialogs, appear.
     */
    private void checkUpgrade() throws Exception {
        Thread check = new Thread(new Runnable() {
            @Override
            public void run() {
                AllInUpdateManager.getInstance().checkUpgrade();
            }
        });
        check.start();
        check.join();
        device.run();
    }

    @Test
    public void newVersionIsOfferedOnTheStorageGrantThenDownloadedAndInstalled() throws Exception {
        server.setAppVersion(2, "2.0", true, thisAppsApk());
        checkUpgrade();
        // No offer is expected until the storage permission request is answered.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        device.answerPermissions(true);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(offer);
        // Intents already started elsewhere (the permission request) form the baseline; the
        // install intent must be the first one after them.
        int permissionDialogs = device.startedElsewhere().size();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download runs after the tap, so the device is run up to 20 times until one more
        // intent has been started.
        for (int wait = 0; wait < 20 && device.startedElsewhere().size() == permissionDialogs; wait++) {
            device.run();
        }
        assertEquals(permissionDialogs + 1, device.startedElsewhere().size());
        Intent install = device.startedElsewhere().get(permissionDialogs);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("org.pelnolin.anysdk.fileprovider", install.getData().getAuthority());
        // The installer is handed a content URI through the app's file provider, and its bytes
        // must equal the APK the server offered.
        try (InputStream apk = game.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(thisAppsApk(), apk.readAllBytes());
        }
    }

    @Test
    public void noNewVersionAsksNothing() throws Exception {
        server.setAppVersion(1, "1.0", true, new byte[]{1});
        // Clears any dialog left by earlier work, so the null check below only sees what this
        // upgrade check shows.
        ShadowAlertDialog.reset();
        checkUpgrade();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void identifierCollectionAsksForThePhoneStateAtTheNextStart() throws Exception {
        final List<String> heard = new ArrayList<>();
        // Records each permission result as "requestCode permission grantResult", so the final
        // assertion checks all three and that only one result came.
        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                    int[] grantResults) {
                heard.add(requestCode + " " + permissions[0] + " " + grantResults[0]);
            }
        });
        // Before the config enables identifier collection, no permission screen is up.
        assertNull(device.find(AllInImeiPermissionRequestActivity.class));
        server.setOptionConfig(new JSONObject().put("identifier_collection", true));
        try {
            // Runs the config task as at app start, so the new option config is read.
            new ConfigTask().onAppStartMainProcess();
            // Recreating the game activity plays the next start, where the permission screen is
            // expected to open; the Device must be rebuilt around the new activity.
            gameController.pause().stop().destroy();
            gameController = Robolectric.buildActivity(GameActivity.class).setup();
            device = new Device(gameController.get(), null);
            device.run();
            assertNotNull(device.find(AllInImeiPermissionRequestActivity.class));
            device.answerPermissions(true);
        } finally {
            // Put back to an empty option config even if an assertion above failed.
            server.setOptionConfig(new JSONObject());
        }
        assertEquals(Arrays.asList(PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode() + " "
                + Manifest.permission.READ_PHONE_STATE + " " + PackageManager.PERMISSION_GRANTED), heard);
    }
}
