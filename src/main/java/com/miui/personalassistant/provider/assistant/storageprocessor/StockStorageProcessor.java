/*
 * Serves stock data from the stock table that StockDbHelper creates. query and update pass the
 * caller's projection, selection, arguments and sort order straight to SQLiteDatabase, and insert
 * writes through replace. The other callbacks are stubs: no MIME type, an empty batch result, and
 * zero rows for bulk insert and delete. The uri is ignored except as insert's return value.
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
import com.miui.personalassistant.provider.assistant.dbhelper.StockDbHelper;

import java.util.ArrayList;

public class StockStorageProcessor implements IStorageProcessor{

    @Nullable
    @Override
    public Cursor query(Context context, SQLiteDatabase db, @NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // No GROUP BY or HAVING is applied; a null projection selects all columns.
        return db.query(StockDbHelper.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Context context, SQLiteDatabase db, @NonNull Uri uri, @Nullable ContentValues values) {
        // INSERT OR REPLACE, so an existing symbol is overwritten
        db.replace(StockDbHelper.TABLE_NAME, null, values);
        // Returns the request uri, not a row uri, whether or not replace succeeded; the row id or
        // -1 that replace returns is not used.
        return uri;
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(Context context, SQLiteDatabase db, @NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return new ContentProviderResult[0];
    }

    @Override
    public int bulkInsert(Context context, SQLiteDatabase db, @NonNull Uri uri, @NonNull ContentValues[] valuesArray) {
        return 0;
    }

    @Override
    public int update(Context context, SQLiteDatabase db, @NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Returns the number of rows changed; a null selection updates every row.
        return db.update(StockDbHelper.TABLE_NAME, values, selection, selectionArgs);
    }

    @Override
    public int delete(Context context, SQLiteDatabase db, @NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
