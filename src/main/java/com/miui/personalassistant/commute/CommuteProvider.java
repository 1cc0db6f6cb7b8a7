/*
 * Exposes the commute feature to other components through a content provider whose only working
 * entry point is call. A "request" call starts the shared CommuteProcessor with the provider's
 * context, and every other provider method returns an empty or null result. CommuteUpdater.request
 * reaches it by addressing this authority.
 */
package com.miui.personalassistant.commute;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.miui.personalassistant.config.PALog;

public class CommuteProvider extends ContentProvider {

    private static final String TAG = "commute_CommuteProvider";

    public static final String AUTHORITY = "com.miui.personalassistant.commuteprovider";
    private static UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * The one method name call acts on; any other name is only logged.
     */
    public static final String REQUEST = "request";

    @Override
    public boolean onCreate() {
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] args,
                        @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] args) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values,
                      @Nullable String selection, @Nullable String[] args) {
        return 0;
    }

    @NonNull
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // This same empty Bundle is returned on every path, so a caller gets no data back and
        // cannot tell whether the request was started.
        Bundle result = new Bundle();
        PALog.i(TAG, "call: " + method);
        Context context = getContext();
        // getContext is null before the provider is attached; the request is then dropped with a
        // warning instead of failing.
        if (context == null) {
            PALog.w(TAG, "call: context is null");
            return result;
        }

        if (REQUEST.equals(method)) {
            CommuteProcessor.getInstance(context).start();
        } else {
            PALog.i(TAG, "no this method: " + method);
        }

        return result;
    }

}
