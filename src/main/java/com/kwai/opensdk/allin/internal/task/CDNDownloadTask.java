/*
 * Records CDN download statistics as JSON. reportDownloadStatus builds a record on the caller's
 * thread and posts it to one shared HandlerThread. There, a record for an in-progress download is
 * saved per key through DataUtil at most once per 5 MB of progress, while any other status is
 * reported at once and its saved copy deleted. At the next main-process app start, any saved
 * records still present are reported and then removed, so downloads that never reached a final
 * status are reported too.
 */
package com.kwai.opensdk.allin.internal.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.enums.DownloadResourceType;
import com.kwai.opensdk.allin.client.enums.DownloadStatusType;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.log.SDKReport;
import com.kwai.opensdk.allin.internal.manager.TaskDespatchManager;
import com.kwai.opensdk.allin.internal.utils.DataUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CDNDownloadTask extends TaskDespatchManager.Task {

    /**
     * Maps each download key to the loadedSize last saved for it; it is touched only on the
     * handler thread.
     */
    private static Map<String, Long> cdnStatistics = null;
    private static volatile Handler downloadHandler = null;
    private static HandlerThread cdnThread = null;

    @Override
    public void onAppStartMainProcess() {
        String report = DataUtil.getCDNDownloadedStatistic();
        if (!TextUtils.isEmpty(report)) {
            // The saved records are deleted before parsing, so unparsable data is lost rather than
            // retried at the next start.
            DataUtil.deleteCDNDownloadedStatistic();
            try {
                JSONObject json = new JSONObject(report);
                Iterator<String> iterator = json.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String data = json.optString(key);
                    if (!TextUtils.isEmpty(data)) {
                        SDKReport.reportCustom("allin_sdk_cdn_download", data);
                    }
                }
            } catch (Exception e) {
                Flog.e("CDNDownloadTask", e.getMessage());
            }
        }

    }

    /**
     * status and resourceType must be non-null, since name() is called on both.
     */
    public static void reportDownloadStatus(
            final String key,
            String url,
            String domain,
            String ip,
            final DownloadStatusType status,
            String extraInfo,
            long cost,
            DownloadResourceType resourceType,
            final long loadedSize,
            long totalSize,
            long fileSize,
            int retryCount,
            String xKsCache,
            String httpDns,
            String kwaiCdnDns
    ) {
        // JSONException is caught, so a partly filled record is still posted.
        final JSONObject statistic = new JSONObject();
        try {
            statistic.put("biz_name", "game_platform");
            statistic.put("resource_type", resourceType.name());
            statistic.put("load_source", "NETWORK");
            statistic.put("ratio", "1");
            statistic.put("downloaded_size", loadedSize);
            statistic.put("expected_size", totalSize);
            statistic.put("url", TextUtils.isEmpty(url) ? "" : url);
            statistic.put("host", TextUtils.isEmpty(domain) ? "" : domain);
            statistic.put("ip", TextUtils.isEmpty(ip) ? "" : ip);
            statistic.put("load_status", status.name());
            statistic.put("network_cost", cost);
            statistic.put("total_cost", cost);
            statistic.put("extra_message", TextUtils.isEmpty(extraInfo) ? "" : extraInfo);
            statistic.put("total_file_size", fileSize);
            statistic.put("retry_cnt", retryCount);
            statistic.put("x_ks_cache", TextUtils.isEmpty(xKsCache) ? "" : xKsCache);
            statistic.put("download_type", TextUtils.isEmpty(httpDns) ? "" : httpDns);
            statistic.put("redirect_ip", TextUtils.isEmpty(kwaiCdnDns) ? "" : kwaiCdnDns);
        } catch (Exception e) {
            Flog.e("CDNDownloadTask", e.getMessage());
        }
        // Double-checked creation of the shared map and a single worker thread; the handler is
        // set last, so a thread that sees it sees both. Every read and write of cdnStatistics
        // then happens on that thread.
        if (downloadHandler == null) {
            synchronized (CDNDownloadTask.class) {
                if (cdnStatistics == null) {
                    cdnStatistics = new HashMap<>();
                }
                if (cdnThread == null) {
                    cdnThread = new HandlerThread("CDNDownloadTask");
                    cdnThread.start();
                    Looper looper = cdnThread.getLooper();
                    downloadHandler = new Handler(looper);
                }
            }
        }

        downloadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (DownloadStatusType.DOWNLOADING.equals(status)) {
                    Long reported = cdnStatistics.get(key);
                    if (reported == null) {
                        reported = 0L;
                    }
                    // Starting from 0, a progress of 4 MB is skipped and 6 MB is saved with 6 MB
                    // remembered; the next save then needs at least 11 MB. An empty key is never
                    // saved.
                    if (TextUtils.isEmpty(key) || (loadedSize - reported) < (5 * 1024 * 1024)) {
                        //进度每5M上报一次
                        return;
                    }
                    try {
                        // The saved copy is marked CANCELLED, so if no final status ever arrives,
                        // the next app start reports it as cancelled.
                        statistic.put("load_status", DownloadStatusType.CANCELLED);
                    } catch (Exception e) {
                        Flog.e("CDNDownloadTask", e.getMessage());
                    }
                    DataUtil.saveCDNDownloadedStatistic(key, statistic.toString());
                    cdnStatistics.put(key, loadedSize);
                } else {
                    // Any status other than DOWNLOADING is final: report it, delete the saved copy
                    // and forget the progress.
                    SDKReport.reportCustom("allin_sdk_cdn_download", statistic.toString());
                    DataUtil.deleteCDNDownloadedStatistic(key);
                    cdnStatistics.remove(key);
                }
            }
        });
    }
}
