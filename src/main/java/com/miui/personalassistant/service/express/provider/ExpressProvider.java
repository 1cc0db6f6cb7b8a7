/*
 * Serves the single SQLite table "cache" as a content provider. Query, insert, update and delete
 * act on that table only when the URI has this authority and the path "cache"; for any other URI
 * they touch nothing. All four take the database from the helper set in onCreate, so onCreate must
 * run first. call() is separate from the database: its "isAuth" method reports whether a phone is
 * bound, as read from ExpressPreferences.
 */
package com.miui.personalassistant.service.express.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.miui.personalassistant.service.express.ExpressPreferences;
import com.miui.personalassistant.service.express.db.ExpressDatabaseHelper;

public class ExpressProvider extends ContentProvider {
    public static final String AUTHORITY = "miui.personalassistant.express";
    public static final int URI_CACHE = 1;
    public static final int URI_REGION = 2;
    private static final String TAG = "ExpressProvider";
    /**
     * Only the "cache" path is registered, so any other URI matches NO_MATCH (-1) and reaches no
     * case in the switches below.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, "cache", URI_CACHE);
    }

    private ExpressDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        Log.i(TAG, "create express provider");
        dbHelper = ExpressDatabaseHelper.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An unmatched URI gets null instead of a cursor. When a cursor is returned, the caller
        // owns it and must close it.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)) {
            case URI_CACHE:
                return db.query("cache", projection, selection, selectionArgs,
                        null, null, sortOrder);
        }
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long id = 0;
        switch (sUriMatcher.match(uri)) {
            case URI_CACHE:
                // replace inserts the row, or replaces it on a unique-key conflict. It returns the
                // row id, or -1 on error, and that id is appended to the URI as given. For an
                // unmatched URI the id stays 0, so ".../other" comes back as ".../other/0".
                id = db.replace("cache", null, values);
                break;
            default:
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int deletedRows = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        switch (sUriMatcher.match(uri)) {
            case URI_CACHE:
                // The row count comes from SQLite; an unmatched URI reports 0.
                deletedRows = db.delete("cache", selection, selectionArgs);
                break;
        }
        return deletedRows;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int updatedRows = 0;
        switch (sUriMatcher.match(uri)) {
            case URI_CACHE:
                updatedRows = db.update("cache", values, selection, selectionArgs);
                break;
        }
        return updatedRows;
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        // Only "isAuth" is handled here, and every other method name goes to the base
        // ContentProvider.call.
        switch (method) {
            case "isAuth":
                Bundle bundle = new Bundle();
                // Without a context the bundle is returned empty, so reading "isAuth" with
                // getBoolean gives the default false.
                if (getContext() != null) {
                    boolean isAuth = ExpressPreferences.hasPhoneBinded(getContext());
                    bundle.putBoolean("isAuth", isAuth);
                }
                return bundle;
            default:
                return super.call(method, arg, extras);
        }
    }
}
