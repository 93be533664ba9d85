/*
 * Reads facts about installed packages through PackageManager: version code and name, signatures,
 * and an integer from a metadata entry of the fixed package com.smile.gifmaker. Lookup failures
 * are caught, logged and turned into 0, null or false, so callers test return values rather than
 * catch exceptions. isKwaiAvailable chains isKwaiInstalled with hasValidKwaiSignature. The
 * signature check gets its array from getSignatures and compares each entry's lowercased text
 * against one fixed expected string.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;

public final class PackageUtil {

    public static int getVersionCode(Context context) {
        // Passes the caller's own package name, so the result is the version of the app this code
        // runs in.
        return getVersionCodeByName(context, context.getPackageName());
    }

    public static int getVersionCodeByName(Context context, String packageName) {
        int versionCode = 0;
        // A null or empty name returns 0 without calling PackageManager. A package that is not
        // found also yields 0, so callers cannot tell the two cases apart.
        if (packageName == null || packageName.length() == 0) {
            return versionCode;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Logger.e("PackageUtil", e.getMessage());
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        return getVersionNameByName(context, context.getPackageName());
    }

    public static String getVersionNameByName(Context context, String packageName) {
        String versionName = null;
        if (packageName == null || packageName.length() == 0) {
            return versionName;
        }
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            versionName = pi.versionName;
            // An empty versionName becomes null, so callers only have to check for one kind of
            // absent value.
            if (TextUtils.isEmpty(versionName)) {
                versionName = null;
            }
        } catch (Exception e) {
            Logger.e("PackageUtil", e.getMessage());
        }

        return versionName;
    }

    public static int getKwaiApiLevel(Context context) {
        int apiLevel = 0;
        try {
            // GET_META_DATA is what makes the platform fill in metaData. Without it the Bundle is
            // null and the level stays 0.
            Bundle metaData = context.getPackageManager().getApplicationInfo("com.smile.gifmaker", PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                // A missing key returns the default 0, the same value a missing package gives.
                apiLevel = metaData.getInt("authorizationSdkVersionNumber", 0);
            }
            Logger.i("Kwai Open Sdk", "kwai api level is " + apiLevel);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Kwai Open Sdk", "get kwai api level failed, " + e);
        }
        return apiLevel;
    }

    public static Signature[] getSignatures(Context context, String packageName) {
        Signature[] signatures = null;
        if (packageName == null || packageName.length() == 0)
            return signatures;
        PackageManager packageManager = context.getPackageManager();
        try {
            // GET_SIGNATURES asks the platform to fill packageInfo.signatures. An empty or null
            // result is treated as a failure by hasValidKwaiSignature.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null)
                return signatures;
            signatures = packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("PackageUtil", e.getMessage());
        }
        return signatures;
    }

    /**
     * 检查是否安装了kwai
     */
    public static boolean isKwaiInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Only NameNotFoundException is absorbed. It leaves packageInfo null, and the method
            // then returns false.
            packageInfo = context.getPackageManager().getPackageInfo("com.smile.gifmaker", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // 如果找不到kwai的包名
        if (packageInfo == null) {
            return false;
        }

        return true;
    }

    /**
     * 校验kwai的签名信息
     */
    public static boolean hasValidKwaiSignature(Context context) {
        Signature signatures[] = getSignatures(context, "com.smile.gifmaker");
        // Null and empty arrays are handled the same way, because in both cases there is nothing
        // to compare.
        if (signatures == null || signatures.length == 0) {
            Logger.e("Kwai Open Sdk", "Get signature failed");
            return false;
        }

        boolean isValid = false;
        for (int i = 0; i < signatures.length; i++) {
            // toCharsString renders the signature as hex text, and lowercasing it makes the
            // comparison case-insensitive. A match on any single signature is enough to pass.
            if ("3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451ae89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07bc3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163".equals(signatures[i].toCharsString().toLowerCase())) {
                isValid = true;
                break;
            }
        }
        if (!isValid) {
            Logger.e("Kwai Open Sdk", "Signature check failed.");
            return false;
        }

        return true;
    }

    /**
     * 校验本地是否安装了kwai，并且签名校验通过
     */
    public static boolean isKwaiAvailable(Context context) {
        // Because && short-circuits, signatures are fetched only after the package is known to
        // exist.
        return isKwaiInstalled(context) && hasValidKwaiSignature(context);
    }
}
