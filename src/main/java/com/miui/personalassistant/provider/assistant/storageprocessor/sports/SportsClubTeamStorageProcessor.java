/*
 * Sends content-provider calls for one table, SportsClubTeamDbHelper.TABLE_NAME, straight to the
 * SQLiteDatabase it is given, and never uses the Uri to pick the table. Query, insert, delete and
 * update act on that table, while getType, bulkInsert and applyBatch return empty results without
 * touching the database.
 */
package com.miui.personalassistant.provider.assistant.storageprocessor.sports;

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
import com.miui.personalassistant.provider.assistant.dbhelper.sports.SportsClubTeamDbHelper;

import java.util.ArrayList;

public class SportsClubTeamStorageProcessor implements IStorageProcessor {
    @Nullable
    @Override
    public Cursor query(Context context, SQLiteDatabase database, @NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Grouping and having are passed as null, so rows come back ungrouped, and a null
        // selection returns every row in the table.
        return database.query(SportsClubTeamDbHelper.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Context context, SQLiteDatabase database, @NonNull Uri uri, @Nullable ContentValues values) {
        // replace inserts the row, or overwrites the existing row when a unique constraint
        // conflicts; the row id it returns, or -1 on failure, is discarded.
        database.replace(SportsClubTeamDbHelper.TABLE_NAME, null, values);
        // The caller gets back the request Uri whether or not the write succeeded.
        return uri;
    }

    @Override
    public int bulkInsert(Context context, SQLiteDatabase database, @NonNull Uri uri, @NonNull ContentValues[] values) {
        // Returns 0 without writing anything, so callers see no rows inserted.
        return 0;
    }

    @Override
    public int delete(Context context, SQLiteDatabase database, @NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // A null selection deletes every row; the number of rows removed is returned.
        return database.delete(SportsClubTeamDbHelper.TABLE_NAME, selection, selectionArgs);
    }

    @Override
    public int update(Context context, SQLiteDatabase database, @NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Returns how many rows changed, and a null selection applies the values to every row.
        return database.update(SportsClubTeamDbHelper.TABLE_NAME, values, selection, selectionArgs);
    }

    @NonNull
    @Override
    public ContentProviderResult[] applyBatch(Context context, SQLiteDatabase database, @NonNull ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return new ContentProviderResult[0];
    }
}
