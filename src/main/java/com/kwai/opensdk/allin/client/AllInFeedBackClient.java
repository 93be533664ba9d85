package com.kwai.opensdk.allin.client;

import com.kwai.opensdk.allin.internal.task.ConfigTask;

/**
 * What the feedback page asks of the SDK.
 */
public class AllInFeedBackClient {

    /** Whether the server's option config turns feedback on. */
    public static boolean isFeedBackEnable() {
        return ConfigTask.isFeedbackEnable();
    }

    /** The logged-in game user. */
    public static String getGameUserId() {
        return AllInSDKClient.getGameId();
    }
}
