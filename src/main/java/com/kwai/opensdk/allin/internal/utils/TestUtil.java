package com.kwai.opensdk.allin.internal.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.kwai.opensdk.allin.client.AllInSDKClient;

/**
 * In the test environment, a long press on the view shows who the SDK is running for.
 */
public class TestUtil {

    public static void showTest(View view, final Activity activity) {
        if (!Constant.isUserTest || view == null) {
            return;
        }
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(activity, "app_id=" + DataUtil.getAppId() + " game_id=" + AllInSDKClient.getGameId()
                        + " device_id=" + DataUtil.getDeviceId(), Toast.LENGTH_LONG).show();
                return true;
            }
        });
    }
}
