/*
 * Per-table operations that AssistantProvider2 delegates to. They mirror ContentProvider's methods
 * but also receive the provider's context and an open database from the shared helper.
 * StorageProcessorFactory creates and caches one instance per table, so that instance may serve
 * calls from several binder threads.
 */
package com.miui.personalassistant.provider.assistant;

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

import java.util.ArrayList;

public interface IStorageProcessor {

    @Nullable
    String getType(@NonNull Uri uri);

    @Nullable
    Cursor query(Context context, SQLiteDatabase database, @NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder);

    @Nullable
    Uri insert(Context context, SQLiteDatabase database, @NonNull Uri uri, @Nullable ContentValues values);

    int delete(Context context, SQLiteDatabase database, @NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs);

    int update(Context context, SQLiteDatabase database, @NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs);

    /**
     * Gets the whole array at once, so how the inserts are grouped into transactions is up to the
     * implementation.
     */
    int bulkInsert(Context context, SQLiteDatabase database, @NonNull Uri uri, @NonNull ContentValues[] values);

    @NonNull
    ContentProviderResult[] applyBatch(Context context, SQLiteDatabase database, @NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException;
}
