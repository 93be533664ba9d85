/*
 * Sends the log file kept by Flog to the feedback upload URL on a ThreadUtil worker, and reports
 * the outcome through the given listener.
 */
package com.kwai.opensdk.allin.internal.manager;

import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.server.ThreadUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;

import java.io.File;

/**
 * Uploads the SDK's log file for a feedback, off the main thread.
 */
public class FeedbackLogUploader {

    public static void upload(final OkHttpManager.UploadListener listener) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                File log = Flog.getLogFile();
                // If the context is unknown or no file has been written yet, the listener gets
                // error -1 at once, on the worker thread, and no request is made.
                if (log == null || !log.isFile()) {
                    listener.onError(-1, "no log");
                    return;
                }
                OkHttpManager.upload(Constant.getFeedbackLogUploadUrl(), log, "text/plain", listener);
            }
        });
    }
}
