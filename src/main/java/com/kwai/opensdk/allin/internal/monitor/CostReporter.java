/*
 * Collects cost records on a dedicated handler thread, stores them, and uploads them to the
 * monitor endpoint in batches of up to 50. enqueue posts a record to that thread, which adds app
 * version, SDK version and network subtype and saves it through CostRecordStore, either via
 * MonitorProvider or directly with CostDbHelper. A delayed check message starts an upload run.
 * Each successful response deletes rows up to the last call id sent and sends the next batch. A
 * failure, or an empty store after a success, ends the run and arms a quit check that stops the
 * thread once no other work is queued. init must run before the first record arrives.
 */
package com.kwai.opensdk.allin.internal.monitor;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.GlobalData;
import com.kwai.opensdk.allin.internal.log.Flog;
import com.kwai.opensdk.allin.internal.manager.OkHttpManager;
import com.kwai.opensdk.allin.internal.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.internal.utils.Constant;
import com.kwai.opensdk.allin.internal.utils.DataUtil;
import com.kwai.opensdk.allin.internal.utils.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CostReporter {
    /**
     * Serialises enqueue, so only one replacement thread is created while uploadThread is null.
     */
    private static final Object lock = new Object();
    private static CostRecordStore store;
    /**
     * Device fields built once by buildBaseInfo and shared by every upload; each upload overwrites
     * its monitorInfos entry.
     */
    private static JSONObject payloadBase;
    /**
     * Set to null when the thread quits; the next enqueue then starts a new one.
     */
    private static UploadThread uploadThread = new UploadThread();

    /**
     * Looper thread through which records are stored and batches are chained. Message 1 starts a
     * run, 2 confirms a batch and carries its last call id, 3 saves a record, and -1 tries to
     * quit.
     */
    public static class UploadThread extends HandlerThread implements Handler.Callback {
        private Handler handler;
        /**
         * call_id of the newest record in the batch in flight. It is volatile because the HTTP
         * callback reads it through scheduleUpload from another thread.
         */
        private volatile long lastCallId;
        /**
         * True while a run is in progress, so a check that fires meanwhile doesn't start a second,
         * overlapping batch.
         */
        private volatile boolean uploading = false;

        UploadThread() {
            super("monitor_upload");
        }

        /**
         * The id is captured on the calling thread; the deletion itself happens later, on the
         * looper, in onUploadSuccess.
         */
        void scheduleUpload() {
            Message message = this.handler.obtainMessage(2);
            message.obj = this.lastCallId;
            this.handler.sendMessage(message);
        }

        /**
         * Ends the run without deleting anything, so the same rows are sent again by the next run;
         * the quit check is pushed back by a minute.
         */
        void onUploadFailed() {
            this.uploading = false;
            this.handler.removeMessages(-1);
            this.handler.sendEmptyMessageDelayed(-1, 60000L);
        }

        void sendRecord(ContentValues contentValues) {
            // A new record cancels any pending quit check, so the thread stays up to store it.
            this.handler.removeMessages(-1);
            Message message = this.handler.obtainMessage(3);
            message.obj = contentValues;
            this.handler.sendMessage(message);
            // A record waits at most one check period: the check is armed again once a run has
            // ended.
            if (!this.uploading && !this.handler.hasMessages(1)) {
                scheduleCheck(300000);
            }
        }

        void scheduleCheck(int delayMillis) {
            Message message = this.handler.obtainMessage(1);
            this.handler.sendMessageDelayed(message, delayMillis);
        }

        @Override
        protected void onLooperPrepared() {
            super.onLooperPrepared();
            this.handler = new Handler(getLooper(), this);
            // Only the main process arms the first five-minute check here; in other processes the
            // first sendRecord arms it.
            if (AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
                scheduleCheck(300000);
            }
        }

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case -1:
                    // Quit the thread once no work is pending, otherwise retry later
                    if (CostReporter.uploadThread != null) {
                        if (this.handler == null || !(this.handler.hasMessages(1) || this.handler.hasMessages(3) || this.handler.hasMessages(2))) {
                            // quitSafely, on API 18 and later, still handles messages already due;
                            // plain quit drops everything queued.
                            if (Build.VERSION.SDK_INT >= 18) {
                                CostReporter.uploadThread.quitSafely();
                            } else {
                                CostReporter.uploadThread.quit();
                            }
                            // The next enqueue sees null and starts a fresh thread, which stores
                            // its record once its looper is ready.
                            CostReporter.uploadThread = null;
                            break;
                        } else {
                            this.handler.removeMessages(-1);
                            this.handler.sendEmptyMessageDelayed(-1, 60000L);
                            break;
                        }
                    }
                    break;
                case 1:
                    startUpload();
                    break;
                case 2:
                    // The id was boxed as a Long by scheduleUpload.
                    onUploadSuccess((Long) message.obj);
                    break;
                case 3:
                    saveRecord((ContentValues) message.obj);
                    break;
            }
            return true;
        }

        /**
         * Deletes every record with call_id up to confirmedCallId, then sends the next batch; an
         * empty store ends the run and schedules the idle check.
         */
        private void onUploadSuccess(long confirmedCallId) {
            CostReporter.deleteRecords(confirmedCallId);
            if (uploadBatch() <= 0) {
                this.uploading = false;
                this.handler.removeMessages(-1);
                this.handler.sendEmptyMessageDelayed(-1, 60000L);
            }
        }

        private void startUpload() {
            // A check that fires during a run does nothing; the run keeps going through success
            // callbacks until the store is empty or a request fails.
            if (!this.uploading) {
                this.uploading = true;
                uploadBatch();
            }
        }

        private static void saveRecord(ContentValues contentValues) {
            // Fields that are the same for every call are filled in here, on the upload thread,
            // not per request.
            contentValues.put(CostDbHelper.COLUMN_APP_VERSION, DataUtil.getAppVersionName());
            contentValues.put(CostDbHelper.COLUMN_KGAME_SDKVERSION, DataUtil.getSDKVersion());
            contentValues.put(CostDbHelper.COLUMN_APN_TYPE, NetworkUtil.getActiveNetworkSubType(GlobalData.getContext()));
            // 0 comes back when neither path can store, for example outside the main process with
            // no provider, which sends the record straight to reportRecord.
            long rowId = CostReporter.store.insertRecord(contentValues);
            contentValues.getAsLong(CostDbHelper.COLUMN_CALL_ID).longValue();
            // When the record could not be stored, upload it right away
            if (rowId <= 0) {
                CostReporter.reportRecord(contentValues);
            }
        }

        private int uploadBatch() {
            // afterCallId 0 selects every stored row; rows from the previous batch are already
            // gone because onUploadSuccess deletes them before calling this.
            List<ContentValues> records = CostReporter.loadRecords(50, 0L);
            if (records.size() <= 0) {
                this.uploading = false;
                return 0;
            }
            List<JSONObject> payloads = new ArrayList<>();
            for (ContentValues contentValues : records) {
                JSONObject json = new JSONObject();
                for (String key : contentValues.keySet()) {
                    try {
                        // call_id stays out of the payload; it is only used locally to confirm
                        // deletion.
                        if (!CostDbHelper.COLUMN_CALL_ID.equals(key)) {
                            json.put(key, contentValues.get(key));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                payloads.add(json);
            }
            // This is the id that a success deletes up to; for a batch with ids 1699 and 1700 it
            // is 1700.
            this.lastCallId = records.get(records.size() - 1).getAsLong(CostDbHelper.COLUMN_CALL_ID);
            CostReporter.uploadRecords(payloads);
            // A positive count tells onUploadSuccess that a request is in flight and the run goes
            // on.
            return records.size();
        }
    }

    /**
     * Decides once, at construction, whether records go through MonitorProvider or straight to the
     * database.
     */
    public static class CostRecordStore {
        private ContentResolver resolver = GlobalData.getContext().getContentResolver();
        private CostDbHelper dbHelper;

        CostRecordStore() {
            try {
                // Call ids start from the current time, so a delete up to -1 removes no rows. It
                // serves as a probe: if it throws, the provider is not used.
                deleteRecords(-1L);
            } catch (Exception e) {
                // The provider is not reachable, fall back to the database directly
                e.printStackTrace();
                this.resolver = null;
                this.dbHelper = new CostDbHelper(GlobalData.getContext());
            }
        }

        long insertRecord(ContentValues contentValues) {
            if (this.resolver != null) {
                return ContentUris.parseId(this.resolver.insert(MonitorProvider.getContentUri(), contentValues));
            }
            // Without the provider, only the main process writes to the database; other processes
            // get 0 back.
            if (this.dbHelper != null && AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
                return this.dbHelper.insertRecord(contentValues);
            }
            return 0L;
        }

        int deleteRecords(long maxCallId) {
            if (this.resolver != null) {
                // The selection means call_id <= maxCallId: 1700 removes 1699 and 1700, keeps 1701.
                return this.resolver.delete(MonitorProvider.getContentUri(), "call_id<? or call_id =?", new String[]{maxCallId + "", maxCallId + ""});
            }
            if (this.dbHelper != null && AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
                return this.dbHelper.deleteRecords(maxCallId);
            }
            return 0;
        }

        List<ContentValues> queryRecords(int limit, long afterCallId) {
            if (this.resolver != null || !AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
                Cursor cursor = null;
                List<ContentValues> records = new ArrayList<>();
                try {
                    // Same filter and order as CostDbHelper.queryRecords: call_id above afterCallId,
                    // oldest clientTimestamp first. The loop, not the query, enforces the count.
                    cursor = this.resolver.query(MonitorProvider.getContentUri(), new String[]{CostDbHelper.COLUMN_CALL_ID, CostDbHelper.COLUMN_CLIENT_TIMESTAMP, CostDbHelper.COLUMN_UID, CostDbHelper.COLUMN_CMD, CostDbHelper.COLUMN_ERROR_CODE, CostDbHelper.COLUMN_COST, CostDbHelper.COLUMN_APP_VERSION, CostDbHelper.COLUMN_KGAME_SDKVERSION, CostDbHelper.COLUMN_APN_TYPE}, "call_id>?", new String[]{afterCallId + ""}, "clientTimestamp asc");
                    if (cursor != null && cursor.getCount() > 0) {
                        int callIdIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_CALL_ID);
                        int timestampIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_CLIENT_TIMESTAMP);
                        int uidIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_UID);
                        int cmdIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_CMD);
                        int errorCodeIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_ERROR_CODE);
                        int costIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_COST);
                        int appVersionIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_APP_VERSION);
                        int sdkVersionIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_KGAME_SDKVERSION);
                        int apnTypeIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_APN_TYPE);
                        while (cursor.moveToNext() && records.size() < limit) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put(CostDbHelper.COLUMN_CALL_ID, cursor.getLong(callIdIndex));
                            contentValues.put(CostDbHelper.COLUMN_CLIENT_TIMESTAMP, cursor.getLong(timestampIndex));
                            contentValues.put(CostDbHelper.COLUMN_UID, cursor.getString(uidIndex));
                            contentValues.put(CostDbHelper.COLUMN_CMD, cursor.getString(cmdIndex));
                            contentValues.put(CostDbHelper.COLUMN_ERROR_CODE, cursor.getString(errorCodeIndex));
                            contentValues.put(CostDbHelper.COLUMN_COST, cursor.getInt(costIndex));
                            contentValues.put(CostDbHelper.COLUMN_APP_VERSION, cursor.getString(appVersionIndex));
                            contentValues.put(CostDbHelper.COLUMN_KGAME_SDKVERSION, cursor.getString(sdkVersionIndex));
                            contentValues.put(CostDbHelper.COLUMN_APN_TYPE, cursor.getInt(apnTypeIndex));
                            records.add(contentValues);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    return records;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cursor != null) {
                        cursor.close();
                    }
                    return records;
                } catch (Throwable t) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw t;
                }
            }
            // Reached only in the main process with no provider.
            return this.dbHelper.queryRecords(limit, afterCallId);
        }
    }

    /**
     * Must run before any record is enqueued, since saveRecord and loadRecords use store without a
     * null check.
     */
    public static void init(Context context) {
        store = new CostRecordStore();
        uploadThread.start();
    }

    public static void enqueue(final ContentValues contentValues) {
        // After the thread has quit, the record is sent from onLooperPrepared, because the new
        // thread's handler does not exist until its looper is ready.
        synchronized (lock) {
            if (uploadThread == null) {
                uploadThread = new UploadThread() {
                    @Override
                    protected void onLooperPrepared() {
                        super.onLooperPrepared();
                        CostReporter.uploadThread.sendRecord(contentValues);
                    }
                };
                uploadThread.start();
            } else {
                uploadThread.sendRecord(contentValues);
            }
        }
    }

    private static void deleteRecords(long maxCallId) {
        store.deleteRecords(maxCallId);
    }

    private static List<ContentValues> loadRecords(int limit, long afterCallId) {
        return store.queryRecords(limit, afterCallId);
    }

    /**
     * Sends one record that could not be stored on its own, outside the batch cycle; its response
     * still calls scheduleUpload or onUploadFailed, with lastCallId left from the last batch.
     */
    private static void reportRecord(ContentValues contentValues) {
        List<JSONObject> payloads = new ArrayList<>();
        JSONObject json = new JSONObject();
        for (String key : contentValues.keySet()) {
            try {
                if (!CostDbHelper.COLUMN_CALL_ID.equals(key)) {
                    json.put(key, contentValues.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        payloads.add(json);
        uploadRecords(payloads);
    }

    /**
     * Each record gets app id, game id (as uid, replacing any stored uid), system version and
     * channel before it joins the shared payload.
     */
    private static void uploadRecords(List<JSONObject> records) {
        if (records.size() > 0) {
            if (payloadBase == null) {
                buildBaseInfo();
            }
            JSONArray monitorInfos = new JSONArray();
            for (JSONObject record : records) {
                try {
                    record.put("gameAppId", GlobalData.getPropertieByKey("kwai_app_id", ""));
                    record.put("uid", AllInSDKClient.getGameId());
                    record.put("systemVersion", DataUtil.getSystemVersion());
                    record.put("packageChannel", AllInSDKClient.getChannel());
                    monitorInfos.put(record);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                // gid is added only when known, and once added it stays in the shared payload for
                // later uploads.
                if (!TextUtils.isEmpty(DataUtil.getGlobalId())) {
                    payloadBase.put("gid", DataUtil.getGlobalId());
                }
                payloadBase.put("monitorInfos", monitorInfos);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), payloadBase.toString());
            // The call is asynchronous; its result reaches the upload thread only through
            // scheduleUpload or onUploadFailed.
            OkHttpManager.getOkHttpClient(null).newCall(OkHttpManager.getDefaultRequestBuild().post(body).url(Constant.getMonitorUrl()).build()).enqueue(new OkHttpManager.OkHttpCallBack("monitor", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CostReporter.uploadThread.onUploadFailed();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null && response.isSuccessful()) {
                        try {
                            if (response.body() != null) {
                                String text = response.body().string();
                                if (!TextUtils.isEmpty(text)) {
                                    JSONObject result = new JSONObject(text);
                                    // Success means status 0 or result 99999; anything else,
                                    // including a non-2xx code or an empty or unparsable body,
                                    // counts as a failure.
                                    if (result.optInt("status", -1) == 0) {
                                        CostReporter.uploadThread.scheduleUpload();
                                        return;
                                    } else if (result.optInt("result", -1) == 99999) {
                                        CostReporter.uploadThread.scheduleUpload();
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    CostReporter.uploadThread.onUploadFailed();
                }
            }));
        }
    }

    private static void buildBaseInfo() {
        // Built lazily, on the first upload, and kept for the rest of the process.
        payloadBase = new JSONObject();
        try {
            Flog.encode(DataUtil.getDeviceId() + " " + DataUtil.getKanasId() + " " + DataUtil.getOaId());
            payloadBase.put("model", DataUtil.getDeviceModel());
            payloadBase.put("deviceId", DataUtil.getDeviceId());
            payloadBase.put("oaid", DataUtil.getOaId());
            payloadBase.put("clientType", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
