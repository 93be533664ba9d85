package com.kwai.opensdk.allin.internal.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.kwai.opensdk.allin.internal.log.Flog;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite storage for cost records in all_cost_report.db, table tb_cost. MonitorProvider uses it
 * directly, and CostRecordStore uses it when the provider is unreachable.
 */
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
     * Any change of this value drops and recreates tb_cost through onUpgrade or onDowngrade, so
     * unsent records are lost.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "all_cost_report.db";
    public static final String TABLE_NAME_COST = "tb_cost";
    /**
     * Only call_id and clientTimestamp are INTEGER. The other columns are declared VARCHAR, so
     * numbers such as cost are stored as text and converted back by getInt when read.
     */
    private String createTableSql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_COST + " (_id INTEGER PRIMARY KEY, " + COLUMN_CALL_ID + " INTEGER DEFAULT 0, " + COLUMN_CLIENT_TIMESTAMP + " INTEGER DEFAULT 0, " + COLUMN_APP_VERSION + " VARCHAR, " + COLUMN_UID + " VARCHAR, " + COLUMN_ERROR_CODE + " VARCHAR, " + COLUMN_CMD + " VARCHAR, " + COLUMN_APN_TYPE + " VARCHAR, " + COLUMN_KGAME_SDKVERSION + " VARCHAR, " + COLUMN_COST + " VARCHAR)";
    private String dropTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME_COST;

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL(this.createTableSql);
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // Drop and create run in one transaction; endTransaction in finally rolls both back unless
        // setTransactionSuccessful was reached, and errors are only logged.
        try {
            sQLiteDatabase.beginTransaction();
            sQLiteDatabase.execSQL(this.dropTableSql);
            sQLiteDatabase.execSQL(this.createTableSql);
            sQLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Flog.e("monitor", " onDowngrade " + e.getMessage());
        } catch (Throwable th) {
            Flog.e("monitor", " onDowngrade " + th.getMessage());
        } finally {
            sQLiteDatabase.endTransaction();
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        // No data is kept across an upgrade: the table is dropped and created empty.
        sQLiteDatabase.execSQL(this.dropTableSql);
        sQLiteDatabase.execSQL(this.createTableSql);
        Flog.d("monitor", "create new Table success");
    }

    CostDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    long insertRecord(ContentValues contentValues) {
        return getWritableDatabase().insert(TABLE_NAME_COST, null, contentValues);
    }

    int deleteRecords(long j) {
        // Same selection as the provider path: call_id <= j.
        return getWritableDatabase().delete(TABLE_NAME_COST, "call_id<? or call_id =?", new String[]{j + "", j + ""});
    }

    List<ContentValues> queryRecords(int i, long j) {
        String str = null;
        // A limit of 0 or less means no LIMIT clause.
        if (i > 0) {
            str = i + "";
        }
        ArrayList arrayList = new ArrayList();
        Cursor query = null;
        try {
            // Only call_id above j, oldest clientTimestamp first.
            query = getReadableDatabase().query(TABLE_NAME_COST, new String[]{COLUMN_CALL_ID, COLUMN_CLIENT_TIMESTAMP, COLUMN_UID, COLUMN_CMD, COLUMN_ERROR_CODE, COLUMN_COST, COLUMN_APP_VERSION, COLUMN_KGAME_SDKVERSION, COLUMN_APN_TYPE}, "call_id>?", new String[]{j + ""}, null, null, "clientTimestamp asc", str);
            if (query != null && query.getCount() > 0) {
                int columnIndex = query.getColumnIndex(COLUMN_CALL_ID);
                int columnIndex2 = query.getColumnIndex(COLUMN_CLIENT_TIMESTAMP);
                int columnIndex3 = query.getColumnIndex(COLUMN_UID);
                int columnIndex4 = query.getColumnIndex(COLUMN_CMD);
                int columnIndex5 = query.getColumnIndex(COLUMN_ERROR_CODE);
                int columnIndex6 = query.getColumnIndex(COLUMN_COST);
                int columnIndex7 = query.getColumnIndex(COLUMN_APP_VERSION);
                int columnIndex8 = query.getColumnIndex(COLUMN_KGAME_SDKVERSION);
                int columnIndex9 = query.getColumnIndex(COLUMN_APN_TYPE);
                while (query.moveToNext() && arrayList.size() <= 50) {
                    // A row that fails to convert is left out.
                    try {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(COLUMN_CALL_ID, Long.valueOf(query.getLong(columnIndex)));
                        contentValues.put(COLUMN_CLIENT_TIMESTAMP, Long.valueOf(query.getLong(columnIndex2)));
                        contentValues.put(COLUMN_UID, query.getString(columnIndex3));
                        contentValues.put(COLUMN_CMD, query.getString(columnIndex4));
                        contentValues.put(COLUMN_ERROR_CODE, query.getString(columnIndex5));
                        contentValues.put(COLUMN_COST, Integer.valueOf(query.getInt(columnIndex6)));
                        contentValues.put(COLUMN_APP_VERSION, query.getString(columnIndex7));
                        contentValues.put(COLUMN_KGAME_SDKVERSION, query.getString(columnIndex8));
                        contentValues.put(COLUMN_APN_TYPE, Integer.valueOf(query.getInt(columnIndex9)));
                        arrayList.add(contentValues);
                    } catch (Exception unused) {
                    }
                }
            }
            return arrayList;
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }
}
