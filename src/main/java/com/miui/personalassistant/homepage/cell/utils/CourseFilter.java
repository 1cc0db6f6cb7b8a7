/*
 * Computes a course widget's filter result from its enabled status and the age of a cache file. It
 * returns false only when the key's status is true and course_cache in the app files directory was
 * last modified at or after CourseCacheConfig.EXPIRE_TIME. Every other case returns true.
 */
package com.miui.personalassistant.homepage.cell.utils;

import android.content.Context;
import android.util.Log;

import androidx.appfunctions.y_2;

import com.miui.personalassistant.PAApplication;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class CourseFilter implements DefaultConfig.WidgetFilter {
    private static final String TAG = "CourseFilter";

    @Override
    public boolean filter(String key, Map<String, Boolean> statuses) {
        Log.i(TAG, y_2.a("filter ", key));
        // A null map returns true before any status or file lookup.
        if(statuses == null){
            Log.i(TAG, "empty statusMap");
            return true;
        }
        boolean outDate = true;
        Boolean isEnabled = statuses.get(key);
        // A missing entry is treated like false, so the cache file is not checked and true is
        // returned.
        if (isEnabled != null && isEnabled) {
            Context context = PAApplication.instance;
            File file = new File(context.getFilesDir().getAbsolutePath() + "/course_cache");
            if (file.exists()) {
                long lastModified = file.lastModified();
                StringBuilder builder = new StringBuilder("isCacheOutDate lastModified = ").append(lastModified).append(" timeout = ");
                long timeout = CourseCacheConfig.EXPIRE_TIME;
                Log.i("CourseFileCacheUtil", builder.append(timeout).toString());
                // Compares epoch milliseconds from File.lastModified, which gives 0 when the time
                // can't be read, so such a file stays outdated.
                if (lastModified >= timeout) {
                    outDate = false;
                }
            }
        }
        return outDate;
    }

    public static final class CourseCacheConfig {

        public static final int VERSION;
        // Course caches last modified before this date count as outdated.
        public static final long EXPIRE_TIME;

        static {
            VERSION = 0;
            Calendar instance = Calendar.getInstance();
            // Calendar months count from zero, and only year, month and day are set, so hour,
            // minute and second keep the time of day at class loading.
            instance.set(2021, 5, 17);
            EXPIRE_TIME = instance.getTimeInMillis();
        }
    }
}
