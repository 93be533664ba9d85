/*
 * Stand-in for the device's activity manager under Robolectric (the Android host), which records
 * the Activities the code starts but runs none. run() starts each one recorded, over the
 * Activity that was on top (the Kwai app's through KwaiApp), hands a finished one's result back
 * to the Activity under it, runs the services started, answers permission dialogs as the user,
 * and lets the main thread and the SDK's threads work until all is quiet. A web page is acted by
 * calling its WebViewClient, as Robolectric loads no page.
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class Device {
    private static final long QUIET_MS = 300;
    private static final long MAX_RUN_MS = 15000;

    private final Activity root;
    private final KwaiApp kwaiApp;
    private final List<Running> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private final List<Intent> startedElsewhere = new ArrayList<>();
    private boolean kwaiAppRefuses;

    private static final class Running {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Activity caller;

        Running(ActivityController<? extends Activity> controller, Intent intent, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }
    }

    /**
     * @param root the game's Activity, which is on top at first
     * @param kwaiApp the installed Kwai app, or null
     */
    public Device(Activity root, KwaiApp kwaiApp) {
        this.root = root;
        this.kwaiApp = kwaiApp;
        online();
        // 400 MB free on the external storage and in the app's files
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowStatFs.registerStats(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                100000, 100000, 100000);
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getFilesDir(), 100000, 100000, 100000);
    }

    /** The device is on a connected Wi-Fi network. */
    public static void online() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // the shadow keeps no type name, which callers read
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(wifi);
    }

    /** From now on the Kwai app's user says no to each request. */
    public void kwaiAppRefuses() {
        kwaiAppRefuses = true;
    }

    /** The Activity on top. */
    public Activity top() {
        return stack.isEmpty() ? root : stack.get(stack.size() - 1).controller.get();
    }

    /** The Activity of this class nearest the top, or null. */
    public <T extends Activity> T find(Class<T> type) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).controller.get();
            if (type.isInstance(activity)) {
                return type.cast(activity);
            }
        }
        return null;
    }

    /** Runs until nothing has happened for a while: starts, results, posted work. */
    public void run() {
        Application application = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + MAX_RUN_MS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < QUIET_MS) {
            // the device's clock moves on with the real one, for work that waits on it
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            boolean progress = finishDone();
            Intent next = Shadows.shadowOf(application).getNextStartedActivity();
            if (next != null) {
                start(next);
                progress = true;
            }
            Intent service = Shadows.shadowOf(application).getNextStartedService();
            if (service != null) {
                startService(service);
                progress = true;
            }
            if (progress || sdkThreadBusy()) {
                quietSince = System.currentTimeMillis();
            }
            if (!progress) {
                sleep();
            }
        }
    }

    /** True while a thread other than this one runs the SDK's code or its HTTP calls. */
    private static boolean sdkThreadBusy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String type = frame.getClassName();
                if (type.startsWith("com.kwai.") || type.startsWith("okhttp3.") || type.startsWith("com.liulishuo.")
                        || type.startsWith("sun.net.www.protocol.http.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private boolean finishDone() {
        boolean progress = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Running running = stack.get(i);
            Activity activity = running.controller.get();
            if (activity.isFinishing()) {
                stack.remove(i);
                running.controller.pause().stop().destroy();
                deliver(running.caller, running.intent, Shadows.shadowOf(activity).getResultCode(),
                        Shadows.shadowOf(activity).getResultIntent());
                progress = true;
            }
        }
        return progress;
    }

    /** Hands a result to the caller when it started the Activity for one. */
    private static void deliver(Activity caller, Intent request, int resultCode, Intent data) {
        try {
            Shadows.shadowOf(caller).receiveResult(request, resultCode, data);
        } catch (RuntimeException notForResult) {
            // started without asking for a result
        }
    }

    private void start(Intent intent) {
        if (KwaiApp.handles(intent)) {
            if (kwaiApp == null) {
                return;
            }
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                // the app's coin pay: the user goes through it and comes back
                deliver(top(), intent, Activity.RESULT_OK, null);
            } else {
                start(kwaiAppRefuses ? kwaiApp.refuse(intent) : kwaiApp.answer(intent));
            }
            return;
        }
        if (intent.getComponent() == null) {
            startedElsewhere.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return;
        }
        Activity caller = top();
        stack.add(new Running(Robolectric.buildActivity(type, intent).setup(), intent, caller));
    }

    private void startService(Intent intent) {
        if (intent.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            services.add(Robolectric.buildService(type, intent).create().startCommand(0, services.size() + 1));
        } catch (ClassNotFoundException e) {
            // another app's service
        }
    }

    /** What was started that no app here runs (the package installer, a browser...), oldest first. */
    public List<Intent> startedElsewhere() {
        return startedElsewhere;
    }

    /** The user answers the permission dialog of the Activity on top. */
    public void answerPermissions(boolean grant) {
        Activity top = top();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(top).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        run();
    }

    /** The script a web screen ran last in its page. */
    public static String lastScript(Activity activity) {
        return Shadows.shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /** The page a web screen was asked to show last. */
    public static String loadedUrl(Activity activity) {
        return Shadows.shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The page goes to this URL (a link or a redirect), as the web screen's client sees it. */
    public static boolean navigate(Activity activity, String url) {
        WebView webView = webView(activity);
        return Shadows.shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The page calls window.close(). */
    public static void closeWindow(Activity activity) {
        WebView webView = webView(activity);
        Shadows.shadowOf(webView).getWebChromeClient().onCloseWindow(webView);
    }

    private static WebView webView(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
