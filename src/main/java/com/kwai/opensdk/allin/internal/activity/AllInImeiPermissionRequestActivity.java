/*
 * Shows no screen of its own and exists only to ask for the phone-state permission. On API 23 and
 * above onCreate starts the request and waits for the answer; on older versions it finishes at
 * once, since the permission is granted at install time there. The answer goes to AllInSDKClient
 * along with the request code from PermissionUtil.
 */
package com.kwai.opensdk.allin.internal.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.utils.PermissionUtil;

public class AllInImeiPermissionRequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!requestPermission()) {
            finish();
        }
    }

    /**
     * Returns true only when a runtime request was actually started, so onCreate knows to stay
     * open and wait for the callback.
     */
    private boolean requestPermission() {
        boolean hasRequestPermission = false;
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
            requestPermissions(permissions, PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode());
            hasRequestPermission = true;
        }
        return hasRequestPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AllInSDKClient.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // Finishes once the answer has been passed on, whether it was granted or denied.
        finish();
    }

    public static void startActivityForRequestPermission(Activity activity) {
        activity.startActivity(new Intent(activity, AllInImeiPermissionRequestActivity.class));
    }

}
