/*
 * Maps files under named public directories to content Uris and back. getUriForFile builds a Uri
 * from a file, and openFile turns such a Uri back into the file through fileOf; both find the root
 * by its name with roots. The roots are parsed afresh from the provider's meta-data on every call,
 * so nothing is cached between calls. Only reading is served: openFile opens the file read-only
 * whatever mode is asked, query gives null and the write methods throw.
 */
package com.kwai.opensdk.allin.internal.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Lends other apps (the package installer) read access to the SDK's files: content://<authority>/
 * <root name>/<path>. The roots are the external-public-path entries (a public directory such as
 * Download) of the XML resource named by the provider's meta-data
 * "com.kwai.opensdk.allin.FILE_PROVIDER_PATHS".
 */
public class FileProvider extends ContentProvider {
    private static final String META_DATA_PATHS = "com.kwai.opensdk.allin.FILE_PROVIDER_PATHS";
    private static final String APK_TYPE = "application/vnd.android.package-archive";

    /**
     * Maps each root name to its public directory. An authority that no provider answers to yields
     * an empty map, and so does a missing meta-data resource; getUriForFile then throws and fileOf
     * reports the file as not found. A parse failure becomes IllegalStateException.
     */
    private static Map<String, File> roots(Context context, String authority) {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        Map<String, File> roots = new HashMap<>();
        if (info == null) {
            return roots;
        }
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), META_DATA_PATHS)) {
            while (parser != null && parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("external-public-path".equals(parser.getName())) {
                    // Tags other than external-public-path are ignored, and a second entry with
                    // the same name replaces the first.
                    roots.put(parser.getAttributeValue(null, "name"),
                            Environment.getExternalStoragePublicDirectory(parser.getAttributeValue(null, "path")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad " + META_DATA_PATHS + " of " + authority, e);
        }
        return roots;
    }

    /** The content Uri of a file under one of the provider's roots. */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path = file.getAbsolutePath();
        for (Map.Entry<String, File> root : roots(context, authority).entrySet()) {
            String rootPath = root.getValue().getAbsolutePath();
            if (path.startsWith(rootPath + File.separator)) {
                return new Uri.Builder().scheme("content").authority(authority).appendPath(root.getKey())
                        .appendEncodedPath(Uri.encode(path.substring(rootPath.length() + 1), "/")).build();
            }
        }
        throw new IllegalArgumentException(file + " is under no root of " + authority);
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        File root = roots(getContext(), uri.getAuthority()).get(uri.getPathSegments().get(0));
        if (root == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The path after the root name. For /dl/game/a.apk the first segment dl has length 2, and
        // skipping 2 + 2 characters for the two slashes leaves game/a.apk.
        return new File(root, uri.getPath().substring(uri.getPathSegments().get(0).length() + 2));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Only the extension decides: a path ending in .apk gets the package-archive type, and any
        // other file gets the generic binary type.
        return uri.getPath().endsWith(".apk") ? APK_TYPE : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
