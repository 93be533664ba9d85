/*
 * Implements Sensitive by posting the text and word types as JSON to the sensitive-word URL, using
 * OkHttpManager's shared client and default headers. The response body is then turned into a
 * SensitiveResult by the inherited getTaboos. The listener form runs the blocking form on a
 * ThreadUtil worker and posts the result to the UI thread.
 */
package com.kwai.opensdk.allin.internal.manager;

import android.text.TextUtils;

import com.kwai.opensdk.allin.client.Sensitive;
import com.kwai.opensdk.allin.client.listener.SensitiveListener;
import com.kwai.opensdk.allin.client.model.SensitiveResult;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the all-in server which sensitive words a text holds, of the kinds given.
 */
public class SensitiveWordChecker extends Sensitive {

    /** Blocks: call it off the main thread. A failed call gives code -1 with its reason. */
    @Override
    protected SensitiveResult isSensitiveWordImpl(String content, List<String> wordsType) {
        // Null or empty text skips the request entirely, and getTaboos is handed that same value.
        if (TextUtils.isEmpty(content)) {
            return getTaboos(content);
        }
        try {
            JSONObject request = new JSONObject().put("content", content)
                    .put("types", new JSONArray(wordsType == null ? new ArrayList<String>() : wordsType));
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), request.toString());
            try (Response response = OkHttpManager.getOkHttpClient(null)
                    .newCall(OkHttpManager.getDefaultRequestBuild().post(body).url(Constant.getSensitiveUrl()).build())
                    .execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    // Reading the body, including any error codes it holds, is left to getTaboos.
                    return getTaboos(response.body().string());
                }
                // A non-2xx status or a missing body gives code -1 with a message such as "http
                // 503".
                return failure("http " + response.code());
            }
        } catch (IOException | JSONException e) {
            // A null exception message becomes the text "null".
            return failure(String.valueOf(e.getMessage()));
        }
    }

    private static SensitiveResult failure(String msg) {
        SensitiveResult result = new SensitiveResult();
        result.code = -1;
        result.msg = msg;
        return result;
    }

    /** Checks off the main thread; the listener hears on it. */
    @Override
    protected void isSensitiveWordImpl(final String content, final List<String> wordsType,
            final SensitiveListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Calls the blocking overload, so the network work stays on the worker and only
                // the listener call moves to the UI thread.
                final SensitiveResult result = isSensitiveWordImpl(content, wordsType);
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result);
                    }
                });
            }
        });
    }
}
