/*
 * Content provider that answers two capability questions through call() and otherwise does
 * nothing: delete and update return 0, getType, insert and query return null, and onCreate returns
 * false. call() compares the method name with two key strings held in final fields. A match
 * returns a Bundle holding one boolean stored under that same key. Any other name goes to the
 * ContentProvider default.
 */
package com.miui.personalassistant.widget.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.utils.DeviceUtils;

public class WidgetExternalProvider extends ContentProvider {
    public final String miuiWidgetSupportedKey;
    public final String miuiWidgetDetailPageSupportedKey;

    public WidgetExternalProvider() {
        // Each key string serves both as a method name accepted by call() and as the Bundle key of
        // its answer.
        this.miuiWidgetSupportedKey = "isMiuiWidgetSupported";
        this.miuiWidgetDetailPageSupportedKey = "isMiuiWidgetDetailPageSupported";
    }

    @Override
    public final int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public final String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public final Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public final boolean onCreate() {
        // Returns false and does no setup.
        return false;
    }

    @Override
    @Nullable
    public final Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public final int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public final Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // A new Bundle is built on every call, and it goes unused when the name falls through to
        // super.
        Bundle result = new Bundle();
        if (this.miuiWidgetSupportedKey.equals(method)) {
            // Widget support is answered true every time, with no device check.
            result.putBoolean(this.miuiWidgetSupportedKey, true);
            return result;
        }
        if (this.miuiWidgetDetailPageSupportedKey.equals(method)) {
            // Detail-page support is the inverse of DeviceUtils.isSupportFlag: the flag being
            // false gives true.
            if (!DeviceUtils.isSupportFlag) {
                result.putBoolean(this.miuiWidgetDetailPageSupportedKey, true);
                return result;
            }
            result.putBoolean(this.miuiWidgetDetailPageSupportedKey, false);
            return result;
        }
        // Names other than the two keys get the ContentProvider default instead of the empty
        // Bundle.
        return super.call(method, arg, extras);
    }
}
