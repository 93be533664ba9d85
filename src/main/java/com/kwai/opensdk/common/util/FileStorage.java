/*
 * Stores one id string as UTF-8 in a file named device_id inside the given folder. Both methods
 * log I/O errors and swallow them, so callers see only null or a write that did not happen.
 */
package com.kwai.opensdk.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Keeps the device id in a file in the folder given (on external storage, so it outlives the
 * app's data).
 */
public class FileStorage {
    private static final String FILE_NAME = "device_id";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static File file(String dir) {
        return new File(dir, FILE_NAME);
    }

    /** The stored id, or null when there is none. */
    public static String readDeviceId(Context context, String dir) {
        File file = file(dir);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized to the whole file, and only the bytes actually read are decoded.
            byte[] data = new byte[(int) file.length()];
            int read = in.read(data);
            // An empty file reads as no id, and trimming drops stray newlines or spaces.
            return read <= 0 ? null : new String(data, 0, read, UTF_8).trim();
        } catch (IOException e) {
            Logger.e("FileStorage", "read device id: " + e.getMessage());
            return null;
        }
    }

    public static void writeDeviceId(Context context, String dir, String deviceId) {
        File file = file(dir);
        // Missing parent folders are created; if that fails, the write is skipped silently.
        if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(deviceId.getBytes(UTF_8));
        } catch (IOException e) {
            Logger.e("FileStorage", "write device id: " + e.getMessage());
        }
    }
}
