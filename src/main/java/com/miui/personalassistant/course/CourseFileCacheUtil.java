/*
 * Locates the course cache file in the app's private files directory and judges whether it is
 * stale by comparing its last-modified time with the current clock.
 */
package com.miui.personalassistant.course;

import android.content.Context;

import java.io.File;

public class CourseFileCacheUtil {
    private static final String TAG = "CourseFileCacheUtil";
    /**
     * 文件中保存的数据
     */
    private static final String COURSE_CACHE_FILE_NAME = "course_cache";

    /**
     * 缓存时长
     */
    public static final long CACHE_TIMEOUT = 300000;

    public static String getCachePath(Context context) {
        return context.getFilesDir().getAbsolutePath() + '/' + COURSE_CACHE_FILE_NAME;
    }

    /**
     * A missing file counts as stale. Otherwise the file is stale only when it is older than
     * 300000 ms (five minutes), compared strictly, so a file written exactly 300000 ms ago is
     * still fresh.
     */
    public static boolean isCacheOutDate(String path) {
        File file = new File(path);
        boolean outDate = true;
        if (file.exists()) {
            long lastModifyTime = file.lastModified();
            long currentTime = System.currentTimeMillis();
            outDate = (currentTime - lastModifyTime) > CACHE_TIMEOUT;
        }
        return outDate;
    }
}
