/*
 * Provides a ContentProvider base whose data operations do nothing. onCreate, getType, insert,
 * update and delete are final and return false, null or 0, so subclasses cannot change them. query
 * also returns null but can still be overridden, so subclasses expose their behaviour through
 * other overridable ContentProvider methods such as call.
 */
package com.miui.personalassistant.maml.expand;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseMaMlProvider extends ContentProvider {
    @Override
    public final boolean onCreate() {
        // Returning false tells Android the provider did not load successfully; nothing is set up
        // here.
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // With no cursor returned, clients querying this provider get null unless a subclass
        // overrides query.
        return null;
    }

    @Nullable
    @Override
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
