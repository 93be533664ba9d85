/*
 * Finds a device id once per process and caches it in a static field. It tries sources in order:
 * saved preferences, a file on external storage, a content provider, ANDROID_ID, and finally a
 * random value combined with the build serial. When an id comes from a later source, it is written
 * back to the earlier stores so later launches find it at step 1 or 2.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

public final class DeviceIdUtil {

    /**
     * Exactly 16 hexadecimal characters, anchored at both ends.
     */
    private static final Pattern HEX_ID_PATTERN = Pattern.compile("^[0-9a-fA-F]{16}$");

    /**
     * Evaluated once when the class loads.
     */
    private static final String STORAGE_DIR =
            Environment.getExternalStorageDirectory() + "/.AllInSdk/";

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    /**
     * Set by the first getDeviceId call and returned directly on later calls. Intermediate empty
     * results are also assigned here but are overwritten by the next step.
     */
    private static String cachedDeviceId = null;

    /**
     * Accepts only a non-empty 16-hex-digit string. With the emulator flag, two fixed values are
     * rejected as well. getAndroidId is the only caller and always passes true.
     */
    private static boolean isValidId(String deviceId, boolean emulator) {
        boolean result;
        if (emulator) {
            result = TextUtils.isEmpty(deviceId) == false
                    && "9774d56d682e549c".equalsIgnoreCase(deviceId) == false
                    && "4875c392e78a487f".equalsIgnoreCase(deviceId) == false
                    && HEX_ID_PATTERN.matcher(deviceId).find();
        } else {
            result = TextUtils.isEmpty(deviceId) == false
                    && HEX_ID_PATTERN.matcher(deviceId).find();
        }

        return result;
    }

    /**
     * Produces "ANDROID_<hex>_<serial>", with "NA" used as the serial when Build.SERIAL is empty.
     */
    private static String buildSerialFallbackId() {
        String deviceSerial = Build.SERIAL;
        if (TextUtils.isEmpty(deviceSerial)) {
            deviceSerial = "NA";
        }

        String fallbackId;
        try {
            // The random value lies between 0x1000000000000000 and Long.MAX_VALUE, so its hex form
            // always has 16 digits. For example, the lower bound plus 5 gives "1000000000000005".
            final long randomLow = 0x1000000000000000L;
            final long randomHigh = Long.MAX_VALUE;
            // ThreadLocalRandom's bounded nextLong is used only from API 21 up. Older releases
            // scale Random.nextDouble into the same range instead.
            if (Build.VERSION.SDK_INT >= 21) {
                fallbackId = String
                        .format("ANDROID_%1$s_%2$s",
                                Long.toHexString(randomLow + ThreadLocalRandom.current()
                                        .nextLong(randomHigh - randomLow)),
                                deviceSerial);
            } else {
                fallbackId = String
                        .format("ANDROID_%1$s_%2$s",
                                Long.toHexString(randomLow + (long) (new Random()
                                        .nextDouble() * (randomHigh
                                        - randomLow - 1L))), deviceSerial);
            }

        } catch (Throwable throwable) {
            // If random generation throws, the id uses "NA" followed by the current time in hex.
            fallbackId = String
                    .format("ANDROID_%1$s_%2$s",
                            "NA" + Long.toHexString(System.currentTimeMillis()),
                            deviceSerial);
        }

        return fallbackId;
    }

    /**
     * The order of steps sets priority. Each found id is copied only into the stores above it, so
     * a preferences value is never overwritten by external storage or the provider.
     */
    public static String getDeviceId(Context context) {
        if (cachedDeviceId != null) {
            return cachedDeviceId;
        }

        // 1. 获取上一次保存的设备id
        cachedDeviceId = SdkPreferences.getDeviceId(context);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        // 2. 从外部存储中获取设备id
        cachedDeviceId = FileStorage.readDeviceId(context, STORAGE_DIR);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            // 保存到preference中
            SdkPreferences.saveDeviceId(context, cachedDeviceId);
            return cachedDeviceId;
        }

        // 3. 从authprovider中获取设备id
        cachedDeviceId = getIdFromAuthProvider(context);

        if (!TextUtils.isEmpty(cachedDeviceId)) {
            // 保存到外部存储中
            FileStorage.writeDeviceId(context, STORAGE_DIR, cachedDeviceId);
            // 保存到preference中
            SdkPreferences.saveDeviceId(context, cachedDeviceId);
            return cachedDeviceId;
        }

        // 4. 使用android id
        cachedDeviceId = getAndroidId(context);
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            // 保存到外部存储中
            FileStorage.writeDeviceId(context, STORAGE_DIR, cachedDeviceId);
            // 保存到preference中
            SdkPreferences.saveDeviceId(context, cachedDeviceId);
            return cachedDeviceId;
        }

        // 5. 使用serial + 随机数生成device id
        cachedDeviceId = buildSerialFallbackId();
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            // 保存到外部存储中
            FileStorage.writeDeviceId(context, STORAGE_DIR, cachedDeviceId);
            // 保存到preference中
            SdkPreferences.saveDeviceId(context, cachedDeviceId);
            return cachedDeviceId;
        }

        return cachedDeviceId;
    }


    /**
     * Queries only when AppInfoUtil reports the app installed with a positive version code. It
     * reads the "did" column of the first row, closes the cursor in finally, and returns null on
     * any exception or empty result.
     */
    private static String getIdFromAuthProvider(Context context) {
        String deviceId = null;
        if (AppInfoUtil.isAppInstalled(context) && AppInfoUtil.getAppVersionCode(context) > 0) {
            try {
                final String URI_PATH = "content://com.yxcorp.gifshow.authorization.authProvider/data";
                final String KEY_DEVICE_ID = "did";
                Uri uri = Uri.parse(URI_PATH);
                Cursor cursor = context.getContentResolver().query(uri, new String[]{KEY_DEVICE_ID}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToNext()) {
                            deviceId = cursor.getString(cursor.getColumnIndex(KEY_DEVICE_ID));
                        }
                    } finally {
                        cursor.close();
                    }
                }
            } catch (Exception ignored) {
            }
        }
        return deviceId;
    }

    private static String getAndroidId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // An invalid or known-rejected ANDROID_ID yields null, which moves getDeviceId on to the
        // serial fallback.
        return isValidId(androidId, true) ? "ANDROID_" + androidId : null;
    }
}
