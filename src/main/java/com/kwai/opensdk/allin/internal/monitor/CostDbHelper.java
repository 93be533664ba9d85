/*
 * Keeps network cost records in one SQLite table, tb_cost, in all_cost_report.db, with
 * package-private insert, delete and query helpers over it. Any change of schema version, up or
 * down, drops the table and creates it again, so stored records are discarded rather than
 * migrated. Records are handled by call_id. Deletion removes every row at or below a confirmed id.
 * Queries return rows above a given id, oldest clientTimestamp first, each copied into a
 * ContentValues. MonitorProvider opens this helper behind its URI, and CostReporter's store uses
 * it directly when the provider probe fails.
 */
package com.kwai.opensdk.allin.internal.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.util.ArrayList;
import java.util.List;

public class CostDbHelper extends SQLiteOpenHelper {
    public static final String COLUMN_APN_TYPE = "apnType";
    public static final String COLUMN_APP_VERSION = "appVersion";
    public static final String COLUMN_CALL_ID = "call_id";
    public static final String COLUMN_CLIENT_TIMESTAMP = "clientTimestamp";
    public static final String COLUMN_COST = "cost";
    public static final String COLUMN_CMD = "cmd";
    public static final String COLUMN_ERROR_CODE = "errorCode";
    public static final String COLUMN_KGAME_SDKVERSION = "kwaiGameSDKVersion";
    public static final String COLUMN_UID = "uid";
    /**
     * Raising this number makes the next open run onUpgrade, which throws away every stored row.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "all_cost_report.db";
    public static final String TABLE_NAME_COST = "tb_cost";
    /**
     * call_id and clientTimestamp default to 0. Every other column is VARCHAR, including cost and
     * apnType, which callers write as numbers and read back as integers.
     */
    private String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_COST + " (_id INTEGER PRIMARY KEY, " + COLUMN_CALL_ID + " INTEGER DEFAULT 0, " + COLUMN_CLIENT_TIMESTAMP + " INTEGER DEFAULT 0, " + COLUMN_APP_VERSION + " VARCHAR, " + COLUMN_UID + " VARCHAR, " + COLUMN_ERROR_CODE + " VARCHAR, " + COLUMN_CMD + " VARCHAR, " + COLUMN_APN_TYPE + " VARCHAR, " + COLUMN_KGAME_SDKVERSION + " VARCHAR, " + COLUMN_COST + " VARCHAR)";
    private String dropTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME_COST;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createTableSql);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drop and the create share one transaction, so endTransaction rolls both back unless
        // setTransactionSuccessful was reached. Errors are only logged, so a failed downgrade
        // still lets the database open.
        try {
            db.beginTransaction();
            db.execSQL(this.dropTableSql);
            db.execSQL(this.createTableSql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Flog.e("monitor", " onDowngrade " + e.getMessage());
        } catch (Throwable t) {
            Flog.e("monitor", " onDowngrade " + t.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Unlike onDowngrade, nothing here is caught, so a failed drop or create propagates to
        // whoever called getWritableDatabase.
        db.execSQL(this.dropTableSql);
        db.execSQL(this.createTableSql);
        Flog.d("monitor", "create new Table success");
    }

    CostDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row; saveRecord treats any id of 0 or
     * below as not stored.
     */
    long insertRecord(ContentValues contentValues) {
        return getWritableDatabase().insert(TABLE_NAME_COST, null, contentValues);
    }

    int deleteRecords(long maxCallId) {
        // Same selection as the provider path: call_id <= maxCallId.
        return getWritableDatabase().delete(TABLE_NAME_COST, "call_id<? or call_id =?", new String[]{maxCallId + "", maxCallId + ""});
    }

    List<ContentValues> queryRecords(int limit, long afterCallId) {
        // A limit of zero or less leaves LIMIT off, so every row above afterCallId is returned.
        String limitClause = null;
        if (limit > 0) {
            limitClause = limit + "";
        }
        List<ContentValues> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only call_id above afterCallId, oldest clientTimestamp first.
            cursor = getReadableDatabase().query(TABLE_NAME_COST, new String[]{COLUMN_CALL_ID, COLUMN_CLIENT_TIMESTAMP, COLUMN_UID, COLUMN_CMD, COLUMN_ERROR_CODE, COLUMN_COST, COLUMN_APP_VERSION, COLUMN_KGAME_SDKVERSION, COLUMN_APN_TYPE}, "call_id>?", new String[]{afterCallId + ""}, null, null, "clientTimestamp asc", limitClause);
            // A null or empty cursor yields an empty list, never null.
            if (cursor != null && cursor.getCount() > 0) {
                int callIdIndex = cursor.getColumnIndex(COLUMN_CALL_ID);
                int timestampIndex = cursor.getColumnIndex(COLUMN_CLIENT_TIMESTAMP);
                int uidIndex = cursor.getColumnIndex(COLUMN_UID);
                int cmdIndex = cursor.getColumnIndex(COLUMN_CMD);
                int errorCodeIndex = cursor.getColumnIndex(COLUMN_ERROR_CODE);
                int costIndex = cursor.getColumnIndex(COLUMN_COST);
                int appVersionIndex = cursor.getColumnIndex(COLUMN_APP_VERSION);
                int sdkVersionIndex = cursor.getColumnIndex(COLUMN_KGAME_SDKVERSION);
                int apnTypeIndex = cursor.getColumnIndex(COLUMN_APN_TYPE);
                // The size check runs before each add, so apart from the SQL LIMIT this loop lets
                // through at most 51 rows.
                while (cursor.moveToNext() && records.size() <= 50) {
                    // A row that fails to convert is skipped without aborting the rest of the
                    // batch.
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(COLUMN_CALL_ID, cursor.getLong(callIdIndex));
                        contentValues.put(COLUMN_CLIENT_TIMESTAMP, cursor.getLong(timestampIndex));
                        contentValues.put(COLUMN_UID, cursor.getString(uidIndex));
                        contentValues.put(COLUMN_CMD, cursor.getString(cmdIndex));
                        contentValues.put(COLUMN_ERROR_CODE, cursor.getString(errorCodeIndex));
                        contentValues.put(COLUMN_COST, cursor.getInt(costIndex));
                        contentValues.put(COLUMN_APP_VERSION, cursor.getString(appVersionIndex));
                        contentValues.put(COLUMN_KGAME_SDKVERSION, cursor.getString(sdkVersionIndex));
                        contentValues.put(COLUMN_APN_TYPE, cursor.getInt(apnTypeIndex));
                        records.add(contentValues);
                    } catch (Exception e) {
                    }
                }
            }
            return records;
        } finally {
            // Closing here covers every exit, including a query that throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
