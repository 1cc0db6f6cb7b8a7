/*
 * Exposes the course cache through a content provider. A query on the course URI reads the file
 * written by CourseRequest and returns it as a one-row, one-column cursor. Calling
 * requestAllCourse starts a CourseRequest on a background thread. That call returns an empty
 * Bundle at once, so callers learn about new data from the update broadcast and a fresh query, not
 * from the return value. Insert, update, delete and getType do nothing.
 */
package com.miui.personalassistant.course;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.FileUtils;
import com.miui.personalassistant.util.ThreadDispatcher;

public class CourseProvider extends ContentProvider {
    private static final String TAG = "CourseProvider";
    private Context mContext;

    /**
     * Maps only the AUTHORITY plus "course" path to COURSE_CACHE; it is static, so every provider
     * instance shares it.
     */
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(CourseConstants.AUTHORITY, "course",
                CourseConstants.COURSE_CACHE);
    }

    @Override
    public boolean onCreate() {
        // Kept for finding the cache path and for the background request; the runnable reads this
        // field later on another thread.
        mContext = getContext();
        return false;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] columnNames, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int id = sUriMatcher.match(uri);
        if (id != CourseConstants.COURSE_CACHE) {
            PALog.d(TAG, "not support query: " + uri);
            return null;
        } else {
            return getCourseCacheFromFile();
        }
    }

    @Override
    public Bundle call(@NonNull String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        PALog.i(TAG, "call: " + method);
        switch (method) {
            case CourseConstants.METHOD_REQUEST_ALL_COURSE:
                if (mContext != null) {
                    // Moves the network fetch off the calling thread; the caller does not wait for
                    // it to finish.
                    ThreadDispatcher.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            CourseRequest task = new CourseRequest(mContext);
                            task.reqCourseAll();
                        }
                    });
                } else {
                    PALog.w(TAG, "call: context is null");
                }
                break;
        }
        return bundle;
    }

    private Cursor getCourseCacheFromFile() {
        if (mContext == null) {
            PALog.w(TAG, "query: context is null");
        }
        String result = FileUtils.readFile(CourseFileCacheUtil.getCachePath(mContext));
        // Whatever FileUtils.readFile returns for the path becomes the single row, so a matched
        // URI never yields an empty cursor.
        MatrixCursor cursor = new MatrixCursor(new String[] { CourseConstants.COLUMN_NAME });
        cursor.addRow(new Object[] { result });
        return cursor;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues contentValues, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
