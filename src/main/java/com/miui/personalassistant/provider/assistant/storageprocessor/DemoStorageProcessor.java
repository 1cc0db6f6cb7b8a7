/*
 * Template storage processor: every IStorageProcessor callback returns a neutral answer and
 * touches neither the context nor the database. query, getType and insert return null, applyBatch
 * returns an empty result array, and bulkInsert, update and delete report zero affected rows.
 */
package com.miui.personalassistant.provider.assistant.storageprocessor;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.provider.assistant.IStorageProcessor;

import java.util.ArrayList;

/**
 * Demo Storage Processor
 * <p>
 * [Attention] This clz is the template of Storage Processor.
 */

public class DemoStorageProcessor implements IStorageProcessor {

    /**
     * Returns no cursor, so a caller gets null rather than an empty result.
     */
    @Nullable
    @Override
    public Cursor query(Context context, SQLiteDatabase db, @NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Null reports that no row was inserted.
     */
    @Nullable
    @Override
    public Uri insert(Context context, SQLiteDatabase db, @NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(Context context, SQLiteDatabase db, @NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return new ContentProviderResult[0];
    }

    /**
     * Reports zero rows inserted, whatever the array holds.
     */
    @Override
    public int bulkInsert(Context context, SQLiteDatabase db, @NonNull Uri uri, @NonNull ContentValues[] valuesArray) {
        return 0;
    }

    /**
     * Reports zero rows changed.
     */
    @Override
    public int update(Context context, SQLiteDatabase db, @NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Context context, SQLiteDatabase db, @NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
