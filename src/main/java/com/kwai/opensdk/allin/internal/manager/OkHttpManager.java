package com.kwai.opensdk.allin.internal.manager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The all-in layer's one okhttp client.
 */
public class OkHttpManager {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * @param tag unused: every caller shares the one client
     */
    public static OkHttpClient getOkHttpClient(Object tag) {
        return CLIENT;
    }

    public static Request.Builder getDefaultRequestBuild() {
        return new Request.Builder();
    }
}
