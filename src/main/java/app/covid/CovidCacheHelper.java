/*
 * Loads a cached response from the file covid_cache in the app's cache directory and parses it as
 * JSON into a CovidResponse, returning null when nothing usable is cached.
 */
package app.covid;

import android.content.Context;
import android.text.TextUtils;

import com.miui.personalassistant.service.covid.model.data.CovidResponse;
import com.miui.personalassistant.utils.AppLog2;
import com.miui.personalassistant.utils.FileUtil;
import com.miui.personalassistant.utils.GsonUtil;

public final class CovidCacheHelper {
    public static CovidResponse loadCache(Context context) {
        String readFile = FileUtil.readFile(context.getCacheDir().getAbsolutePath() + "/covid_cache");
        AppLog2.debugLog("CovidCacheHelper", "getInfoFromCache() content=" + readFile);
        // Null or empty file content skips parsing; a parse exception is logged and also ends in
        // null.
        if (!TextUtils.isEmpty(readFile)) {
            try {
                return GsonUtil.gson.fromJson(readFile, CovidResponse.class);
            } catch (Exception e) {
                AppLog2.debugLog("CovidCacheHelper", "getInfoFromCache() Exception=" + e.toString());
            }
        }
        return null;
    }
}
