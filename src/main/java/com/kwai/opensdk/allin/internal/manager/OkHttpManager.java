/*
 * Shares one okhttp client, with 10-second connect and read timeouts and the cost interceptor, and
 * builds requests for it: the default SDK headers, query URLs, and a blocking multipart upload
 * that turns the server's JSON answer into UploadListener calls. OkHttpCallBack wraps an async
 * callback so that a failure is logged before it is passed on. Other managers call getOkHttpClient
 * and getDefaultRequestBuild together to send their own requests.
 */
package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.monitor.CostInterceptor;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The all-in layer's one okhttp client; the cost monitor times each of its calls.
 */
public class OkHttpManager {
    private static final String TAG = "OkHttpManager";
    /**
     * Built once when the class loads. Every SDK call goes through it, so they share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(new CostInterceptor())
            .build();

    /**
     * @param tag unused: every caller shares the one client
     */
    public static OkHttpClient getOkHttpClient(Object tag) {
        return CLIENT;
    }

    /** The headers every request of the SDK carries. */
    public static Map<String, String> getDefaultHeaders() {
        // A new map is built on each call, so a caller may change it freely.
        Map<String, String> headers = new HashMap<>();
        headers.put("app-id", DataUtil.getAppId());
        headers.put("sdk-version", DataUtil.getSDKVersion());
        headers.put("app-version", DataUtil.getAppVersionName());
        headers.put("os", "android");
        headers.put("channel", DataUtil.getChannel());
        return headers;
    }

    public static Request.Builder getDefaultRequestBuild() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : getDefaultHeaders().entrySet()) {
            // A null value is skipped because Request.Builder.header rejects null; for example, an
            // unknown channel just leaves that header off.
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    /** The URL with the parameters appended, encoded; null values are left out. */
    public static String buildUrl(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL, and params must not be
        // null.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        // For example, params {q: "a&b"} append ?q=a%26b to the URL.
        return builder.build().toString();
    }

    /** Hears an upload: its progress, its failure, or where the file now is (prefix + name). */
    public interface UploadListener {

        void onResponseProgress(long total, long current, boolean completed);

        void onError(int errCode, String errMsg);

        void onComplete(String prefix, String fileName);
    }

    /**
     * Posts the file as multipart form part "file"; the server answers
     * {"result":1,"prefix":...,"file_name":...} or {"result":code,"error_msg":...}.
     */
    public static void upload(String url, File file, String mediaType, UploadListener listener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mediaType), file))
                .build();
        // Runs synchronously on the caller's thread. Try-with-resources closes the response on
        // every path.
        try (Response response = CLIENT.newCall(getDefaultRequestBuild().post(body).url(url).build()).execute()) {
            // An empty or non-JSON body throws JSONException, which becomes error -1 below.
            JSONObject answer = new JSONObject(response.body() == null ? "" : response.body().string());
            // Progress is reported once, as complete, after the whole request has finished; there
            // are no updates in between.
            listener.onResponseProgress(file.length(), file.length(), true);
            if (response.isSuccessful() && answer.optInt("result") == 1) {
                listener.onComplete(answer.optString("prefix"), answer.optString("file_name"));
            } else {
                // The server's result code is used when present, otherwise the HTTP status. For
                // example, a 500 with body {} gives onError(500, ""), and a 200 with no result
                // field gives onError(200, "").
                listener.onError(answer.optInt("result", response.code()), answer.optString("error_msg"));
            }
        } catch (IOException | JSONException e) {
            // getMessage may be null, which String.valueOf turns into the text "null".
            listener.onError(-1, String.valueOf(e.getMessage()));
        }
    }

    /** Hands the answer to the callback, logging a failure under the call's tag. */
    public static class OkHttpCallBack implements Callback {
        private final String tag;
        private final Callback callback;

        public OkHttpCallBack(String tag, Callback callback) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // The tag is the caller's label, so the log shows which request failed.
            Flog.e(TAG, tag + " failed: " + e.getMessage());
            callback.onFailure(call, e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Responses pass straight through; under okhttp's rules the wrapped callback must
            // close the response.
            callback.onResponse(call, response);
        }
    }
}
