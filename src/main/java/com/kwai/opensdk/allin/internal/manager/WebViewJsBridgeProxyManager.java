package com.kwai.opensdk.allin.internal.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.Toast;

import com.kwai.opensdk.allin.client.AllInFeedBackClient;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.activity.AllInWebViewActivity;
import com.kwai.opensdk.allin.internal.fusion.ActivityLifeCycleListener;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.task.CancellableTask;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.ImageUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;
import com.kwai.opensdk.allin.internal.utils.PermissionUtil;
import com.kwai.opensdk.allin.internal.utils.ResUtil;
import com.kwai.opensdk.common.globalconfig.JSBridgeProxy;
import com.kwai.opensdk.common.globalconfig.WebViewTitleBarListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * JSBridgeProxy implementation whose public methods are entry points the hosting WebView activity
 * forwards its events to; the only state it keeps across calls is the callback map.
 */
public class WebViewJsBridgeProxyManager implements JSBridgeProxy {
    /**
     * Matches the picker launched by the upload action to its result in onActivityResult.
     */
    public static final int REQUEST_CODE_SELECT_PHOTO = 9001;
    private static final String TAG = "WebViewJsBridgeProxyMan";

    /**
     * Holds the last bridge Uri with a non-empty callback for each action name. A newer call of
     * the same action replaces the older one, so a late asynchronous reply goes to the most recent
     * callback.
     */
    private Map<String, Uri> jsWithCallBackMap = new HashMap<>();

    public WebViewJsBridgeProxyManager() {

    }

    /**
     * Returns true only when the URL was handled here, so the caller can stop the WebView from
     * loading it. It returns false for pages outside the allowed hosts, for non-jsbridge schemes
     * and for unknown actions.
     */
    public boolean jsParser(WebView webView, WebViewTitleBarListener titleBarListener, final Activity act, String pageUrl, String jsUrl) {
        if (!isValidDomain(pageUrl)) {
            return false;
        }
        boolean interceptUrl = false;

        Uri uri = Uri.parse(jsUrl);
        String scheme = uri.getScheme();
        String jsName = uri.getAuthority();

        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(jsName) || !scheme.equals("jsbridge")) {
            return false;
        }

        // The Uri is stored before the switch because the helper methods read the callback name
        // back from the map instead of taking it as an argument. A call with no callback leaves
        // any older entry for that action in place.
        String callBack = uri.getQueryParameter("callback");
        if (!TextUtils.isEmpty(callBack)) {
            jsWithCallBackMap.put(jsName, uri);
        }
        switch (jsName) {
            case "getGameUid":
                interceptUrl = true;
                getGameUserId(webView);
                break;
            case "checkNetworkType":
                interceptUrl = true;
                checkNetworkType(webView);
                break;
            case "setTopRightBtnStyle":
                interceptUrl = true;
                String hasNewStr = uri.getQueryParameter("hasNew");
                // Only the exact string "1" turns the red dot on; a missing or any other value
                // turns it off.
                boolean hasNew = "1".equals(hasNewStr);

                if (titleBarListener != null) {
                    if (hasNew) {
                        titleBarListener.setRightRedDotVisible(true);
                    } else {
                        titleBarListener.setRightRedDotVisible(false);
                    }
                }
                break;
            case "upload":
                interceptUrl = true;
                // When the storage permission is missing, only the request is made, and only on
                // API 23 and later. onRequestPermissionsResult in this class does not reopen the
                // picker, so the page has to call upload again after the grant.
                if (!PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PermissionUtil.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE);
                    }
                } else {
                    // The picked image comes back through onActivityResult under
                    // REQUEST_CODE_SELECT_PHOTO.
                    Intent getAlbum = new Intent(Intent.ACTION_PICK);
                    getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    act.startActivityForResult(getAlbum, REQUEST_CODE_SELECT_PHOTO);
                }
                break;
            case "reportAction":
                interceptUrl = true;
                try {
                    // actionParams is read as a JSON object and flattened with optString, so
                    // {"a":1,"b":"x"} becomes a="1", b="x". When actionParams is absent, the
                    // report is sent with null params. A parse error is logged and nothing is
                    // reported.
                    String key = uri.getQueryParameter("actionName");
                    if (!TextUtils.isEmpty(key)) {
                        String body = uri.getQueryParameter("actionParams");
                        Map<String, String> params = null;
                        if (body != null) {
                            params = new HashMap<>();
                            JSONObject jsonObject = new JSONObject(body);
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String name = iterator.next();
                                params.put(name, jsonObject.optString(name));
                            }
                        }
                        SDKReport.report(key, params);
                    }
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
                break;
            case "goBack":
                // When there is no history, interceptUrl stays false and the caller treats the URL
                // as not handled.
                if (webView.canGoBack()) {
                    webView.goBack();
                    interceptUrl = true;
                }
                break;
            case "finish":
                interceptUrl = true;
                act.finish();
                break;
            case "getDefaultHeaders":
                interceptUrl = true;
                getDefaultHeaders(webView);
                break;
            case "openNativeWebview":
                interceptUrl = true;
                openNativeWebView(act, uri);
                break;
            case "feedbackLog":
                interceptUrl = true;
                feedBackLogFile(webView);
                break;
            case "checkShowFeedback":
                interceptUrl = true;
                try {
                    JSONObject json = new JSONObject();
                    // Replies with 1 or 0, using the callback from this very URL rather than the
                    // map.
                    json.put("result", AllInFeedBackClient.isFeedBackEnable() ? 1 : 0);
                    evaluateJavascript(new WeakReference<WebView>(webView), callBack, json, null);
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
                break;
        }
        return interceptUrl;
    }

    /**
     * Acts only on a successful pick for the photo request, and only after an upload call with a
     * callback was recorded. The page receives result 2 at once, then one more call: result 1 with
     * fileUrl on success, or the error code and error_msg on failure.
     */
    public void onActivityResult(final WebView webView, final Activity act, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PHOTO && data.getData() != null &&  jsWithCallBackMap.get("upload") != null) {
                final WeakReference<WebView> webViewWeakReference = new WeakReference<WebView>(webView);
                Uri pictureUri = data.getData();
                try {
                    // The picked content Uri is turned into a file path. If this throws, the outer
                    // catch logs it and the page gets no reply at all.
                    File file = new File(AllInSdkUtil.parseFilePath(act, pictureUri));

                    try {
                        JSONObject json = new JSONObject();
                        json.put("result", 2);
                        evaluateJavascript(webViewWeakReference, jsWithCallBackMap.get("upload").getQueryParameter("callback"), json, null);
                    } catch (Exception e) {
                        Flog.e(TAG, e.getMessage());
                    }

                    // scale is a fraction that becomes a compression percentage, for example 0.5
                    // gives 50, and the default is 80. A non-numeric scale throws into the outer
                    // catch after result 2 has already been sent.
                    String value = jsWithCallBackMap.get("upload").getQueryParameter("scale");
                    int sample = 80;
                    if (!TextUtils.isEmpty(value)) {
                        sample = (int) (Float.valueOf(value) * 100);
                    }

                    uploadFile(file, sample, new OkHttpManager.UploadListener() {
                        @Override
                        public void onResponseProgress(long total, long current, boolean completed) {

                        }

                        @Override
                        public void onError(int errCode, String errMsg) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("result", errCode);
                                json.put("error_msg", errMsg);
                                evaluateJavascript(webViewWeakReference, jsWithCallBackMap.get("upload").getQueryParameter("callback"), json, null);
                            } catch (Exception e) {
                                Flog.e(TAG, e.getMessage());
                            }
                        }

                        @Override
                        public void onComplete(String imagePrefix, String imageFileName) {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("result", 1);
                                // The full URL is the prefix joined directly to the file name.
                                json.put("fileUrl", imagePrefix + imageFileName);
                                evaluateJavascript(webViewWeakReference, jsWithCallBackMap.get("upload").getQueryParameter("callback"), json, null);
                            } catch (Exception e) {
                                Flog.e(TAG, e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * Shows a toast when the storage request comes back denied or with an empty result array.
     * Every result, whatever its request code, is then passed on to the globally registered
     * lifecycle listeners.
     */
    public void onRequestPermissionsResult(WebView webView, final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtil.PermissionType.READ_WRITE_EXTERNAL_STORAGE.getRequestCode()) {
            if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, activity.getResources().getString(ResUtil.getString(activity, "allin_no_storage_permission")), Toast.LENGTH_SHORT).show();
            }
        }

        for (ActivityLifeCycleListener listener : GlobalData.getActivityLifeCycleListener()) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Compression and upload run off the UI thread, so listener callbacks may arrive on a
     * background thread; evaluateJavascript moves the replies back to the UI thread. After either
     * outcome the temporary file is deleted only when its path differs from the source, so the
     * user's original picture is never removed.
     */
    private void uploadFile(final File file, final int sample, final OkHttpManager.UploadListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final File tempFile = ImageUtil.compressBitmap(file, sample);
                FileUploadManager.upload(tempFile, new OkHttpManager.UploadListener() {
                    @Override
                    public void onResponseProgress(long total, long current, boolean completed) {
                        if (listener != null) {
                            listener.onResponseProgress(total, current, completed);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if (listener != null) {
                            listener.onError(errCode, errMsg);
                        }

                        if (!tempFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            tempFile.delete();
                        }
                    }

                    @Override
                    public void onComplete(String imagePrefix, String imageFileName) {
                        if (listener != null) {
                            listener.onComplete(imagePrefix, imageFileName);
                        }

                        if (!tempFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                            tempFile.delete();
                        }
                    }
                });
            }
        });
    }


    /**
     * Maps the raw network type to the value sent to the page: a negative type gives 1, exactly 1
     * gives 3, and anything else gives 2. For example, -1 becomes 1, 1 becomes 3, and 0 becomes 2.
     */
    private void checkNetworkType(WebView webView) {
        try {
            JSONObject json = new JSONObject();
            int type = NetworkUtil.getActiveNetworkType(webView.getContext());
            json.put("type", type < 0 ? 1 : (1 == type ? 3 : 2));
            // The callback comes from the map entry stored in jsParser for this action.
            evaluateJavascript(new WeakReference<WebView>(webView), jsWithCallBackMap.get("checkNetworkType").getQueryParameter("callback"), json, null);

        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * Sends {"uid": ...} to the callback stored for getGameUid.
     */
    private void getGameUserId(WebView webView) {
        try {
            JSONObject json = new JSONObject();

            json.put("uid", AllInFeedBackClient.getGameUserId());
            evaluateJavascript(new WeakReference<WebView>(webView), jsWithCallBackMap.get("getGameUid").getQueryParameter("callback"), json, null);

        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * Builds a script of the form javascript:name(json); for example, the name onUid and
     * {"uid":"42"} give javascript:onUid({"uid":"42"}). The reference is checked before posting
     * and again on the UI thread, because the WebView can be collected in between, and a missing
     * WebView drops the reply silently.
     */
    private void evaluateJavascript(final WeakReference<WebView> webViewRef, final String jsName, final JSONObject result, final ValueCallback<String> callback) {
        if (webViewRef == null || webViewRef.get() == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (webViewRef == null || webViewRef.get() == null) {
                    return;
                }
                // From KitKat onward, evaluateJavascript can hand the result to callback. Older
                // versions fall back to loadUrl, which ignores callback.
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    webViewRef.get().evaluateJavascript("javascript:" + jsName + "(" + result.toString() + ")", callback);
                } else {
                    webViewRef.get().loadUrl("javascript:" + jsName + "(" + result.toString() + ");");
                }
            }
        });
    }

    /**
     * The URL must equal one of the two configured page URLs exactly. Only the first
     * CancellableTask in the dispatch list is cancelled, and other tasks are left alone.
     */
    public void onDestory(final String url) {
        //退出反馈或用户中心页面时，取消第一个可取消的任务
        if (Constant.getUserFeedBackUrl().equals(url) || Constant.getKsUserCenterUrl().equals(url)) {
            for (TaskDespatchManager.Task task : TaskDespatchManager.getTasks()) {
                if (task instanceof CancellableTask) {
                    ((CancellableTask) task).cancel();
                    break;
                }
            }
        }
    }

    /**
     * Writes game_id, game_token and app_id cookies for allowed hosts only; other URLs are
     * ignored. Any exception is logged and the remaining steps are skipped.
     */
    public void syncCookie(String url, boolean isResetSession) {
        boolean isValidDomain = isValidDomain(url);
        try {
            if (isValidDomain) {
                Flog.d("syncCookie", url);
                CookieSyncManager.createInstance(GlobalData.getContext());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);

                // A reset wipes session and persistent cookies before the new ones are written,
                // except on URLs containing realName/identification, which keep their existing
                // cookies.
                if (isResetSession && !url.contains("realName/identification")) {
                    cookieManager.removeSessionCookie();
                    cookieManager.removeAllCookie();
                }

                String updateGameId = AllInSDKClient.getGameId();
                String updateToken = AllInSDKClient.getGameToken();
                String updateAppId = DataUtil.getAppId();

                Uri uri = Uri.parse(url);
                String gameId = uri.getQueryParameter("game_id");
                // Non-empty game_id and game_token query values override the SDK's current ones;
                // app_id always comes from DataUtil.
                if (!TextUtils.isEmpty(gameId)) {
                    updateGameId = gameId;
                }

                String gameToken = uri.getQueryParameter("game_token");
                if (!TextUtils.isEmpty(gameToken)) {
                    updateToken = gameToken;
                }

                // Each cookie is set twice: once scoped to the page URL, and once to the parent
                // domain so sibling subdomains see it too.
                cookieManager.setCookie(url, "game_id=" + updateGameId);
                cookieManager.setCookie(url, "game_token=" + updateToken);
                cookieManager.setCookie(url, "app_id=" + updateAppId);

                // Any host that does not end with the first suffix is given the second one; since
                // only hosts with either suffix reach here, that is the other allowed domain.
                String domain = uri.getHost().endsWith(".kuaishou.com") ? ".kuaishou.com" : ".gifshow.com";
                cookieManager.setCookie(domain, "game_id=" + updateGameId);
                cookieManager.setCookie(domain, "game_token=" + updateToken);
                cookieManager.setCookie(domain, "app_id=" + updateAppId);

                // Flushes the cookies written above; CookieSyncManager.createInstance earlier is
                // needed before getInstance can be used.
                CookieSyncManager.getInstance().sync();
            }
        } catch (Exception e) {
            Flog.e("syncCookie", e.toString());
        }
    }

    /**
     * The host must end with one of the two suffixes including the leading dot, so a bare
     * second-level domain with no subdomain fails, as does a host that merely ends in the same
     * letters without the dot. An empty URL or one with no host also returns false.
     */
    private boolean isValidDomain(String url) {
        boolean isValidDomain = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String authority = uri.getHost();
            if (!TextUtils.isEmpty(authority)) {
                if (authority.endsWith(".kuaishou.com") || authority.endsWith(".gifshow.com")) {
                    isValidDomain = true;
                }
            }
        }
        return isValidDomain;
    }

    /**
     * Follows the same pattern as photo upload: result 2 right away, then result 1 or the error
     * from the uploader. Unlike the photo reply, fileUrl here is only the file name, with no
     * prefix added.
     */
    private void feedBackLogFile(final WebView webView) {
        final WeakReference<WebView> webViewWeakReference = new WeakReference<WebView>(webView);
        try {
            JSONObject json = new JSONObject();
            json.put("result", 2);
            evaluateJavascript(webViewWeakReference, jsWithCallBackMap.get("feedbackLog").getQueryParameter("callback"), json, null);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }

        FeedbackLogUploader.upload(new OkHttpManager.UploadListener() {
            @Override
            public void onResponseProgress(long total, long current, boolean completed) {

            }

            @Override
            public void onError(int errCode, String errMsg) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", errCode);
                    json.put("error_msg", errMsg);
                    evaluateJavascript(webViewWeakReference, jsWithCallBackMap.get("feedbackLog").getQueryParameter("callback"), json, null);
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onComplete(String imagePrefix, String logFileName) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("result", 1);
                    json.put("fileUrl", logFileName);
                    evaluateJavascript(webViewWeakReference, jsWithCallBackMap.get("feedbackLog").getQueryParameter("callback"), json, null);
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
        });

    }

    /**
     * Opens the given url in a new titled AllInWebViewActivity with the cookie extra false. An
     * empty or missing url does nothing.
     */
    private void openNativeWebView(Activity act, Uri uri) {
        String url = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(act, AllInWebViewActivity.class);
            intent.putExtra("extra_need_show_title", true);
            intent.putExtra("extra_url", url);
            intent.putExtra("extra_cookie", false);
            act.startActivity(intent);
        }
    }

    /**
     * Copies every default HTTP header into a flat JSON object, name to value, and sends it to the
     * stored callback.
     */
    private void getDefaultHeaders(WebView webView) {
        final WeakReference<WebView> webViewWeakReference = new WeakReference<WebView>(webView);
        JSONObject json = new JSONObject();
        try {
            Iterator<Map.Entry<String, String>> iterator = OkHttpManager.getDefaultHeaders().entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                json.put(next.getKey(), next.getValue());
            }
            evaluateJavascript(webViewWeakReference, jsWithCallBackMap.get("getDefaultHeaders").getQueryParameter("callback"), json, null);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    /**
     * Asks the page through goBackFlag() whether it wants to control the back press. Without that,
     * or before KitKat, the WebView steps back one page, or the activity finishes when there is no
     * history.
     */
    public void onBackPress(final WebView webView, final Activity activity) {
        final Runnable goBack = new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    activity.finish();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:goBackFlag()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    boolean intercept = false;
                    if (!(TextUtils.isEmpty(value) || value.equals("null"))) {
                        try {
                            // evaluateJavascript returns the JavaScript value JSON-encoded, so a
                            // returned string arrives wrapped in quotes with escaped inner quotes.
                            // Dropping the outer quotes and all backslashes turns
                            // "{\"flag\":true}" into {"flag":true}.
                            JSONObject json = new JSONObject(value.substring(1, value.length() - 1).replace("\\", ""));
                            intercept = json.optBoolean("flag");
                        } catch (Exception e) {
                            Flog.e(TAG, e.getMessage());
                        }
                    }
                    WebBackForwardList backForwardList = webView.copyBackForwardList();
                    //如果webview栈内第一个页面跟当前页面一致，直接退出，否则回到第一个页面
                    if (intercept && backForwardList != null && backForwardList.getSize() > 0 && backForwardList.getCurrentIndex() != 0) {
                        Uri first = Uri.parse(backForwardList.getItemAtIndex(0).getUrl());
                        Uri current = Uri.parse(backForwardList.getItemAtIndex(backForwardList.getCurrentIndex()).getUrl());
                        // Only scheme, host and path are compared, so query or fragment changes
                        // still count as the same page. A different page jumps back to index 0 in
                        // one step, for example goBackOrForward(-3) from index 3.
                        if (first.getScheme().equals(current.getScheme()) && first.getAuthority().equals(current.getAuthority()) && first.getPath().equals(current.getPath())) {
                            activity.finish();
                        } else {
                            webView.goBackOrForward(-backForwardList.getCurrentIndex());
                        }
                    } else {
                        goBack.run();
                    }
                }
            });
        } else {
            // Without evaluateJavascript callbacks, the page cannot be consulted.
            goBack.run();
        }
    }

    /**
     * Reads the top-right button text and click handler name from the page's setTopRightBtn(). On
     * versions before KitKat, nothing is done.
     */
    public void onPageLoaded(final WebView webView, final WebViewTitleBarListener titleBarListener) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript("javascript:setTopRightBtn()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    String titleBarText = "";
                    String clickName = "";
                    if (!(TextUtils.isEmpty(value) || value.equals("null"))) {
                        try {
                            // Uses the same unwrapping as in onBackPress: outer quotes removed,
                            // backslashes stripped, then parsed as JSON.
                            JSONObject json = new JSONObject(value.substring(1, value.length() - 1).replace("\\", ""));
                            titleBarText = json.optString("text");
                            clickName = json.optString("clickName");
                        } catch (Exception e) {
                            Flog.e(TAG, e.getMessage());
                        }
                    }
                    // Called even when the page returned nothing or the parse failed, so the
                    // button is then set with empty text and an empty handler name.
                    setTopRightBtn(webView, titleBarListener, titleBarText, clickName);
                }
            });
        }
    }

    /**
     * Clicking the button calls the page function named jsName with an empty object; for example,
     * onShare gives javascript:onShare({}). Nothing happens when there is no title bar listener.
     */
    private void setTopRightBtn(final WebView webView, WebViewTitleBarListener titleBarListener, String titleBarText, final String jsName) {
        final WeakReference<WebView> webViewWeakReference = new WeakReference<WebView>(webView);
        if (titleBarListener != null) {
            titleBarListener.setRightBtnText(titleBarText, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    evaluateJavascript(webViewWeakReference, jsName, new JSONObject(), null);
                }
            });
        }
    }
}
