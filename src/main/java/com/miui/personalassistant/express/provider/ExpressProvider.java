/*
 * Serves one SQLite table, "cache", to other components through a content provider. Query, insert,
 * delete and update each send only URIs that match the "cache" path to that table; anything else
 * gets null, 0, or the URI with id 0 appended. Each method opens its database through the helper
 * stored in onCreate, so all of them depend on onCreate having run first. The call method answers
 * "isAuth" with whether a phone is bound, according to ExpressPreferences.
 */
package com.miui.personalassistant.express.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.express.ExpressPreferences;
import com.miui.personalassistant.express.db.ExpressDatabaseHelper;

public class ExpressProvider extends ContentProvider {

    private static final String TAG = "ExpressProvider";

    public static final String AUTHORITY = "miui.personalassistant.express";

    public static final int URI_CACHE = 1;

    public static final int URI_REGION = 2;

    /**
     * Only the "cache" path is registered, so every other URI under this authority matches
     * NO_MATCH and falls into the default branches below.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "cache", URI_CACHE);
    }

    private ExpressDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        PALog.i(TAG, "create express provider");
        // The helper is stored once here, and every CRUD method opens its database through it.
        dbHelper = ExpressDatabaseHelper.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String
            sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)) {
            case URI_CACHE:
                return db.query("cache", projection, selection, selectionArgs,
                        null, null, sortOrder);
            default:
                break;
        }
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long id = 0;
        switch (sUriMatcher.match(uri)) {
            case URI_CACHE:
                // replace
                id = db.replace("cache", null, values);
                break;
            default:
                break;
        }
        // For an unmatched URI the id stays 0, so the caller gets back its own URI ending in "/0".
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)) {
            case URI_CACHE:
                // A null selection deletes every row of the table and returns how many were
                // removed.
                return db.delete("cache", selection, selectionArgs);
            default:
                break;
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)) {
            case URI_CACHE:
                return db.update("cache", values, selection, selectionArgs);
            default:
                break;
        }
        return 0;
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        switch (method) {
            case "isAuth": {
                Bundle result = new Bundle();
                if (getContext() != null) {
                    // The key is set only when a context exists; otherwise the caller gets an
                    // empty Bundle, and getBoolean on it reads false.
                    result.putBoolean("isAuth", ExpressPreferences.hasPhoneBinded
                            (getContext()));
                }
                return result;
            }
            default:
                // Any other method name goes to the ContentProvider default, which returns null.
                return super.call(method, arg, extras);
        }
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
