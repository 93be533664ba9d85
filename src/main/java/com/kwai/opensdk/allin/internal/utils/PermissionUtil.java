package com.kwai.opensdk.allin.internal.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.kwai.opensdk.allin.internal.GlobalData;

public class PermissionUtil {

    /** What a permission is asked for, with the request code its answer comes back with. */
    public enum PermissionType {
        READ_PHONE_STATE(7001),
        READ_WRITE_EXTERNAL_STORAGE(7002);

        private final int requestCode;

        PermissionType(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /** Whether the app holds the permission; before Android 6 every listed one is held. */
    public static boolean checkPermission(String permission) {
        return Build.VERSION.SDK_INT < 23
                || GlobalData.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, PermissionType type) {
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, type.getRequestCode());
        }
    }
}
