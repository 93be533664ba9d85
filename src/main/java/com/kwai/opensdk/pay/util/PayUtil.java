/*
 * Static helpers for the pay code: pixel and amount conversion, null-tolerant emptiness checks,
 * lookup of installed packages and deep-link activities, a fade animation helper, and a
 * process-wide device id and user agent that feed the request headers. init loads those two values
 * once, and until it runs, getCommonHeaders sends empty strings for them.
 */
package com.kwai.opensdk.pay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kwai.opensdk.common.util.ResourceUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PayUtil {
    /**
     * Filled by loadDeviceId and left unchanged if that read fails.
     */
    public static String deviceId = "";
    public static String userAgent = "";

    /**
     * Set before the loads run, so a load that fails is not retried by later init calls.
     */
    private static boolean initialized = false;
    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates
     * to 28.
     */
    public static int dipToPx(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /**
     * Treats the amount as hundredths, so 12345 becomes "123.45". Locale.US keeps the dot as the
     * decimal separator.
     */
    public static String formatAmount(long amount) {
        return String.format(Locale.US, "%.2f", amount / 100f);
    }

    public static <T> boolean isCollectionEmpty(Collection<T> collection) {
        return collection == null || collection.isEmpty();
    }
    public static <K, V> boolean isMapEmpty(Map<K, V> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Only NameNotFoundException maps to false, and other exceptions from the package manager
     * propagate.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @SuppressLint("HardwareIds")
    public static void loadDeviceId(Context context) {
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Throwable throwable) {
        }
    }

    /**
     * loadUserAgent constructs a WebView, so Android's thread rules for WebView apply to the
     * caller of init.
     */
    public static void init(Context context) {
        if (!initialized) {
            initialized = true;
            loadDeviceId(context);
            loadUserAgent(context);
        }
    }

    /**
     * Reads the default user agent from a throwaway WebView, then destroys it. Any failure leaves
     * userAgent as it was.
     */
    public static void loadUserAgent(Context context) {
        try {
            WebView webview = new WebView(context);
            WebSettings webSettings = webview.getSettings();
            userAgent = webSettings.getUserAgentString();
            webview.destroy();
        } catch (Throwable throwable) {
        }
    }

    /**
     * Builds a new map on each call, so callers may add entries. The values reflect the static
     * fields at the moment of the call.
     */
    public static Map<String, String> getCommonHeaders() {
        Map<String, String> commonHeaders = new HashMap<String, String>();
        commonHeaders.put("Kspay-Client-SDK", "1.0.1");
        commonHeaders.put("User-Agent", PayUtil.userAgent);
        commonHeaders.put("Did", PayUtil.deviceId);
        commonHeaders.put("Mod", Build.MANUFACTURER + "(" + Build.MODEL + ")");
        return commonHeaders;
    }

    /**
     * Returns an explicit intent for the kscoinpay deep link only when the hard-coded package is
     * installed and one of its own activities handles the link. Otherwise it returns null.
     */
    public static Intent resolveKwaiPayIntent(Context context) {
        final String kwaiPackageName =  "com.smile.gifmaker";
        if (!isPackageInstalled(context, kwaiPackageName)) {
            return null;
        }
        Intent kscoinpayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("kwai://kscoinpay"));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> infoList = packageManager.queryIntentActivities(kscoinpayIntent, PackageManager.MATCH_DEFAULT_ONLY);
        if (isCollectionEmpty(infoList)) {
            return null;
        }
        // Pins the intent to the first matching activity from that package, so the link is not
        // delivered to another app that registers the same scheme.
        for (ResolveInfo resolveInfo : infoList) {
            if (kwaiPackageName.equals(resolveInfo.activityInfo.packageName)) {
                kscoinpayIntent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
                break;
            }
        }
        // A missing component means no handler from that package matched.
        if (kscoinpayIntent.getComponent() == null) {
            return null;
        }
        return kscoinpayIntent;
    }

    /**
     * Clears any running animation first. Fill-after keeps the final frame, but the view's
     * visibility property itself is not changed here.
     */
    public static void startFadeAnimation(View view, int visibility) {
        view.clearAnimation();
        Context applicationContext = view.getContext().getApplicationContext();
        Animation animation = AnimationUtils.loadAnimation(applicationContext, visibility == View.VISIBLE ? ResourceUtil.getAnimId(view.getContext(), "kwai_fade_in") : ResourceUtil.getAnimId(view.getContext(), "kwai_fade_out"));
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }
}
