/*
 * Names the single file that caches stock quotes inside the app's private files directory. It also
 * decides whether that file is too old to reuse, using a five-minute limit measured from the
 * file's last-modified time.
 */
package com.miui.personalassistant.stock.provider;

import android.content.Context;

import java.io.File;

public class FileCacheUtil {
	private static final String TAG = "FileCacheUtil";
	public static final String DOC_CACHE_FILE_NAME = "stock_cache.text";

	// 5min.
	public static final long CACHE_TIMEOUT = 5 * 60 * 1000;

	public static String getCachePath(Context context) {
		String filePath = context.getFilesDir().getAbsolutePath();
		String cachePath = filePath + "/" + DOC_CACHE_FILE_NAME;
		return cachePath;
	}

	// PATH 文件路径
	public static boolean isCacheOutDate(String path) {
		File file = new File(path);
		if (file.exists()) {
			long l = file.lastModified();
			// A file modified exactly five minutes ago still counts as fresh; only strictly older
			// files are stale.
			if (System.currentTimeMillis() - l > CACHE_TIMEOUT) {
				return true;
			} else {
				return false;
			}
		}
		// A missing file is reported as stale, so callers treat a first run the same as an expired
		// cache.
		return true;
	}
}
