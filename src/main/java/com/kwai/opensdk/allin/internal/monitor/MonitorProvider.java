package com.kwai.opensdk.allin.internal.monitor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.kwai.opensdk.allin.internal.core.ContextHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Content provider over the tb_cost table, so processes other than the one holding the database
 * can store and read cost records through one authority: the app package name plus ".monitor".
 */
public class MonitorProvider extends ContentProvider {
    /**
     * Static and null until a provider instance is attached; CostReporter.CostRecordStore reads it
     * for every resolver call, so it stays null in a process where this provider never attached.
     */
    private static Uri contentUri = null;
    private final UriMatcher uriMatcher = new UriMatcher(-1);
    private CostDbHelper dbHelper = null;

    public static Uri getContentUri() {
        return contentUri;
    }

    @Override // android.content.ContentProvider
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        super.attachInfo(context, providerInfo);
        ContextHolder.getInstance().init(context);
        String str = context.getPackageName() + ".monitor";
        contentUri = Uri.parse("content://" + str + "/" + CostDbHelper.TABLE_NAME_COST);
        this.uriMatcher.addURI(str, CostDbHelper.TABLE_NAME_COST, 1);
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        this.dbHelper = new CostDbHelper(getContext());
        return true;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        String str = null;
        switch (this.uriMatcher.match(uri)) {
            case 1:
                str = "MONITOR_LOG";
                return str;
            default:
                return str;
        }
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri uri2 = null;
        if (uri != null) {
            switch (this.uriMatcher.match(uri)) {
                case 1:
                    SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
                    // A failed insert returns row id -1, so the returned URI ends in -1 and
                    // ContentUris.parseId on the caller's side reads -1. A null or unmatched URI
                    // returns null.
                    uri2 = ContentUris.withAppendedId(getContentUri(), writableDatabase.insert(CostDbHelper.TABLE_NAME_COST, null, contentValues));
                    break;
            }
        }
        return uri2;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        MatrixCursor matrixCursor = null;
        if (uri != null) {
            Cursor cursor = null;
            try {
                switch (this.uriMatcher.match(uri)) {
                    case 1:
                        // Rows are copied into a MatrixCursor so the database cursor can be closed
                        // in the finally block before this method returns.
                        Cursor query = this.dbHelper.getWritableDatabase().query(CostDbHelper.TABLE_NAME_COST, strArr, str, strArr2, null, null, str2);
                        cursor = query;
                        if (query != null) {
                            // Each row is written as nine values in a fixed order, so the caller's
                            // projection must name those same nine columns in that order; a row
                            // that fails to copy is left out.
                            matrixCursor = new MatrixCursor(strArr, query.getCount());
                            int columnIndex = query.getColumnIndex(CostDbHelper.COLUMN_CALL_ID);
                            int columnIndex2 = query.getColumnIndex(CostDbHelper.COLUMN_CLIENT_TIMESTAMP);
                            int columnIndex3 = query.getColumnIndex(CostDbHelper.COLUMN_UID);
                            int columnIndex4 = query.getColumnIndex(CostDbHelper.COLUMN_CMD);
                            int columnIndex5 = query.getColumnIndex(CostDbHelper.COLUMN_ERROR_CODE);
                            int columnIndex6 = query.getColumnIndex(CostDbHelper.COLUMN_COST);
                            int columnIndex7 = query.getColumnIndex(CostDbHelper.COLUMN_APP_VERSION);
                            int columnIndex8 = query.getColumnIndex(CostDbHelper.COLUMN_KGAME_SDKVERSION);
                            int columnIndex9 = query.getColumnIndex(CostDbHelper.COLUMN_APN_TYPE);
                            while (query.moveToNext()) {
                                try {
                                    ArrayList arrayList = new ArrayList();
                                    arrayList.add(Long.valueOf(query.getLong(columnIndex)));
                                    arrayList.add(Long.valueOf(query.getLong(columnIndex2)));
                                    arrayList.add(query.getString(columnIndex3));
                                    arrayList.add(query.getString(columnIndex4));
                                    arrayList.add(query.getString(columnIndex5));
                                    arrayList.add(Integer.valueOf(query.getInt(columnIndex6)));
                                    arrayList.add(query.getString(columnIndex7));
                                    arrayList.add(query.getString(columnIndex8));
                                    arrayList.add(Integer.valueOf(query.getInt(columnIndex9)));
                                    matrixCursor.addRow(arrayList);
                                } catch (Exception unused) {
                                }
                            }
                            break;
                        }
                        break;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // null for a null or unmatched URI.
        return matrixCursor;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        // Returns 0 for a null or unmatched URI.
        int i = 0;
        if (uri != null) {
            switch (this.uriMatcher.match(uri)) {
                case 1:
                    i = this.dbHelper.getWritableDatabase().update(CostDbHelper.TABLE_NAME_COST, contentValues, str, strArr);
                    break;
            }
        }
        return i;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String str, String[] strArr) {
        // Returns 0 for a null or unmatched URI.
        int i = 0;
        if (uri != null) {
            switch (this.uriMatcher.match(uri)) {
                case 1:
                    i = this.dbHelper.getWritableDatabase().delete(CostDbHelper.TABLE_NAME_COST, str, strArr);
                    break;
            }
        }
        return i;
    }
}
