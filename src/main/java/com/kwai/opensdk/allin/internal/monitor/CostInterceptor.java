/*
 * Times each HTTP call that passes through the OkHttp chain and hands a cost record to
 * CostReporter.enqueue. The record holds a call id, the wall-clock start time, the URL-encoded
 * path, the status code and the elapsed milliseconds. Call ids come from a process-wide atomic
 * counter, so concurrent calls get distinct ids. Requests whose encoded path ends in "monitor" are
 * left out. Errors while recording are swallowed, so the caller sees the same response or
 * exception as without this interceptor.
 */
package com.kwai.opensdk.allin.internal.monitor;

import android.content.ContentValues;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CostInterceptor implements Interceptor {
    private static final Charset utf8Charset = Charset.forName("UTF-8");
    /**
     * Seeded with the start time, so ids from a later process normally sort above those already
     * stored; deletion by call_id relies on that order.
     */
    private static final AtomicLong callIdCounter = new AtomicLong(System.currentTimeMillis());

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String path = chain.request().url().encodedPath();
        ContentValues contentValues = new ContentValues();
        long callId = callIdCounter.getAndIncrement();
        // Wall-clock time labels the record, while the duration below uses nanoTime, which clock
        // changes don't affect.
        long clientTimestamp = System.currentTimeMillis();
        // Stays 0 when proceed throws, so a failed call reports zero cost.
        long millis = 0L;
        Response response;
        int code;
        try {
            try {
                long startNanos = System.nanoTime();
                response = chain.proceed(request);
                millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanos);
                code = response.code();
            } catch (Exception e) {
                Flog.d("monitor", "HTTP FAILED: " + e);
                throw e;
            }
        } catch (Throwable t) {
            // Failed calls are recorded with error code 0; the monitor upload itself is skipped
            try {
                // Encoding turns slashes into %2F; for example /api/pay becomes %2Fapi%2Fpay, and
                // the endsWith test still sees the last segment unchanged.
                String encodedPath = URLEncoder.encode(path, "UTF-8");
                if (!encodedPath.endsWith("monitor")) {
                    contentValues.put(CostDbHelper.COLUMN_CALL_ID, callId);
                    contentValues.put(CostDbHelper.COLUMN_CLIENT_TIMESTAMP, clientTimestamp);
                    contentValues.put(CostDbHelper.COLUMN_CMD, encodedPath);
                    contentValues.put(CostDbHelper.COLUMN_ERROR_CODE, 0);
                    contentValues.put(CostDbHelper.COLUMN_COST, millis);
                    CostReporter.enqueue(contentValues);
                }
            } catch (Exception e) {
            }
            // The original exception is rethrown so the caller's failure is unchanged.
            throw t;
        }
        try {
            // Same record as the failure branch, but with the real status; a 404 or 500 response
            // still counts as a completed call here.
            String encodedPath = URLEncoder.encode(path, "UTF-8");
            if (!encodedPath.endsWith("monitor")) {
                contentValues.put(CostDbHelper.COLUMN_CALL_ID, callId);
                contentValues.put(CostDbHelper.COLUMN_CLIENT_TIMESTAMP, clientTimestamp);
                contentValues.put(CostDbHelper.COLUMN_CMD, encodedPath);
                contentValues.put(CostDbHelper.COLUMN_ERROR_CODE, code);
                contentValues.put(CostDbHelper.COLUMN_COST, millis);
                CostReporter.enqueue(contentValues);
            }
        } catch (Exception e) {
        }
        return response;
    }
}
