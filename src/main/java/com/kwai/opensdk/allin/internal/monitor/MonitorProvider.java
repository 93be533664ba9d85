/*
 * Exposes the cost table through a content provider, so callers in any of the app's processes
 * reach one database. attachInfo derives the authority from the package name and registers tb_cost
 * as the only URI. Insert, query, update and delete act only on that exact URI; any other URI, or
 * null, returns null or 0. A query copies every matching row into an in-memory MatrixCursor, so
 * the SQLite cursor is closed before the result is returned.
 */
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

public class MonitorProvider extends ContentProvider {
    /**
     * Static, so CostRecordStore can read it without a provider reference; it stays null in a
     * process where no provider instance has been attached.
     */
    private static Uri contentUri = null;
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private CostDbHelper dbHelper = null;

    public static Uri getContentUri() {
        return contentUri;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo providerInfo) {
        super.attachInfo(context, providerInfo);
        ContextHolder.getInstance().init(context);
        String authority = context.getPackageName() + ".monitor";
        contentUri = Uri.parse("content://" + authority + "/" + CostDbHelper.TABLE_NAME_COST);
        // Match code 1 is the only one registered, and every method below switches on it.
        this.uriMatcher.addURI(authority, CostDbHelper.TABLE_NAME_COST, 1);
    }

    @Override
    public boolean onCreate() {
        this.dbHelper = new CostDbHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (this.uriMatcher.match(uri)) {
            case 1:
                type = "MONITOR_LOG";
                return type;
            default:
                return type;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri rowUri = null;
        if (uri != null) {
            switch (this.uriMatcher.match(uri)) {
                case 1:
                    SQLiteDatabase db = this.dbHelper.getWritableDatabase();
                    // SQLite's -1 on failure yields a URI ending in /-1; CostRecordStore parses
                    // that back, and saveRecord then treats the record as not stored.
                    rowUri = ContentUris.withAppendedId(getContentUri(), db.insert(CostDbHelper.TABLE_NAME_COST, null, contentValues));
                    break;
            }
        }
        return rowUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor matrixCursor = null;
        if (uri != null) {
            Cursor cursor = null;
            try {
                switch (this.uriMatcher.match(uri)) {
                    case 1:
                        // The selection and sortOrder are passed through as given; grouping is
                        // never applied.
                        cursor = this.dbHelper.getWritableDatabase().query(CostDbHelper.TABLE_NAME_COST, projection, selection, selectionArgs, null, null, sortOrder);
                        if (cursor != null) {
                            // Columns are named from the caller's projection, but each row is
                            // filled in a fixed order of nine values. A projection of another
                            // length makes addRow throw, and the inner catch then skips that row.
                            matrixCursor = new MatrixCursor(projection, cursor.getCount());
                            int callIdIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_CALL_ID);
                            int timestampIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_CLIENT_TIMESTAMP);
                            int uidIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_UID);
                            int cmdIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_CMD);
                            int errorCodeIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_ERROR_CODE);
                            int costIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_COST);
                            int appVersionIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_APP_VERSION);
                            int sdkVersionIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_KGAME_SDKVERSION);
                            int apnTypeIndex = cursor.getColumnIndex(CostDbHelper.COLUMN_APN_TYPE);
                            while (cursor.moveToNext()) {
                                try {
                                    List<Object> row = new ArrayList<>();
                                    row.add(cursor.getLong(callIdIndex));
                                    row.add(cursor.getLong(timestampIndex));
                                    row.add(cursor.getString(uidIndex));
                                    row.add(cursor.getString(cmdIndex));
                                    row.add(cursor.getString(errorCodeIndex));
                                    row.add(cursor.getInt(costIndex));
                                    row.add(cursor.getString(appVersionIndex));
                                    row.add(cursor.getString(sdkVersionIndex));
                                    row.add(cursor.getInt(apnTypeIndex));
                                    matrixCursor.addRow(row);
                                } catch (Exception e) {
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
        // null when the URI is null or unmatched.
        return matrixCursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int count = 0;
        if (uri != null) {
            switch (this.uriMatcher.match(uri)) {
                case 1:
                    // Values and selection are applied as given; returns the number of rows
                    // changed.
                    count = this.dbHelper.getWritableDatabase().update(CostDbHelper.TABLE_NAME_COST, contentValues, selection, selectionArgs);
                    break;
            }
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if (uri != null) {
            switch (this.uriMatcher.match(uri)) {
                case 1:
                    // A null selection deletes every row, as SQLiteDatabase.delete does; returns
                    // the number removed.
                    count = this.dbHelper.getWritableDatabase().delete(CostDbHelper.TABLE_NAME_COST, selection, selectionArgs);
                    break;
            }
        }
        return count;
    }
}
