/*
 * Serves course data to the caller from a content provider at a fixed content URI, through one
 * shared instance per process. queryItem starts an asynchronous provider call asking for a reload
 * and then reads the provider's current row on the calling thread, so the value it returns does
 * not wait for that reload. attachCardView and unregisterReceiver pass through to CourseReceiver,
 * which re-reads the same cache through getAllCourseFromCache when an update broadcast arrives.
 */
package com.miui.home.launcher.assistant.transition.service.course;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.miui.home.launcher.assistant.transition.core.interfaces.BaseItem;
import com.miui.home.launcher.assistant.transition.core.ui.LegacyBaseView;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.IOUtils;
import com.miui.personalassistant.util.ThreadDispatcher;

public class CourseItem implements BaseItem {
    private static final String TAG = "CourseItem";

    private Context mContext;

    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile CourseItem mInstance;

    /**
     * Only the context of the first call is used; contexts passed later are ignored.
     */
    public static CourseItem getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CourseItem.class) {
                if (mInstance == null) {
                    mInstance = new CourseItem(context);
                }
            }
        }
        return mInstance;
    }

    private CourseItem(Context context) {
        // The application context is kept so this process-wide singleton does not hold on to an
        // activity or view context.
        mContext = context.getApplicationContext();
    }

    /**
     * The card view is stored before the receiver is registered, so a broadcast handled right
     * after registration already finds the view to refresh.
     */
    public void attachCardView(LegacyBaseView cardView) {
        CourseReceiver.getInstance(mContext).attachCardView(cardView);
        CourseReceiver.getInstance(mContext).registerReceiver();
    }

    public void unregisterReceiver() {
        CourseReceiver.getInstance(mContext).unregisterReceiver();
    }

    @Override
    public Object queryItem(String className, int type) {
        // The reload runs on a background thread, so the cached read below may still return the
        // data from before it.
        requestAllCourse();
        return getAllCourseFromCache();
    }

    /**
     * Asks the course provider to reload all courses, in the background.
     */
    private void requestAllCourse() {
        ThreadDispatcher.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("content://miui.personalassistant.course/course");
                    // Failures are logged and swallowed so that a provider error does not throw on
                    // the background thread.
                    mContext.getContentResolver().call(uri, "requestAllCourse", null, null);
                } catch (Exception e) {
                    PALog.e(TAG, "Exception", e);
                }
            }
        });
    }

    /**
     * Reads the cached course data from the course provider.
     */
    public CourseResponse getAllCourseFromCache() {
        // Stays null on every failure path, and when no column named "data" is found.
        CourseResponse cache = null;
        Uri uri = Uri.parse("content://miui.personalassistant.course/course");
        Cursor cursor;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
            PALog.e(TAG, "getCourseFromPACache: ", e);
            // The query failed before any cursor existed, so this returns here, outside the block
            // that closes the cursor.
            return null;
        }
        try {
            if (cursor == null) {
                PALog.d(TAG, "getCourseFromPACache: cursor is null");
                return cache;
            }
            // Only the first row is read; on an empty cursor getString throws, and the catch below
            // leaves the result null.
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String columnName = cursor.getColumnName(i);
                String columnValue = cursor.getString(i);
                // Every column except "data" is ignored; if several columns had that name, the
                // last one would win.
                if ("data".equals(columnName)) {
                    cache = constructResponse(columnValue);
                }
            }
        } catch (Exception e) {
            PALog.e(TAG, "getCourseFromPACache: ", e);
        } finally {
            // Runs on every path after the query returns, including the early return for a null
            // cursor.
            IOUtils.closeQuietly(cursor);
        }

        return cache;
    }

    /**
     * Returns null for a null or empty string and for JSON that fastjson cannot parse into
     * CourseResponse.
     */
    private CourseResponse constructResponse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            PALog.d(TAG, "constructResponse jsonString is null");
            return null;
        }
        try {
            return JSON.parseObject(jsonString, CourseResponse.class);
        } catch (Exception e) {
            PALog.e(TAG, "constructResponse", e);
            return null;
        }
    }
}
