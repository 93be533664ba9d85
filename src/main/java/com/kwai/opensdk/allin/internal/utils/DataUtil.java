package com.kwai.opensdk.allin.internal.utils;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.GlobalData;

/**
 * The all-in layer's values under the names its parts read them.
 */
public class DataUtil {

    public static String getAppId() {
        return GlobalData.getPropertieByKey("kwai_app_id", "");
    }

    public static String getChannel() {
        return AllInSDKClient.getChannel();
    }
}
