/*
 * Keeps one canceled red point in shared preferences as a JSON string. shouldShowRedPoint parses
 * that stored point and hides the red point only for a matching id. setRedPointCanceled overwrites
 * the stored point; it launches on the main dispatcher and writes on the IO dispatcher. Only the
 * most recent cancellation is kept, so canceling a second id makes the first one show again.
 */
package com.miui.personalassistant.picker.util

import android.util.Log
import com.miui.personalassistant.picker.bean.content.RedPoint
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val SP_RED_POINT_REMOVED = "red_point_removed"
private const val TAG_RED_POINT_CACHE = "RedPointCache"

object RedPointHelper {
    /**
     * @return true: should show red point
     * */
    @JvmStatic
    fun shouldShowRedPoint(id: String?): Boolean {
        // A null or empty id never shows a red point.
        if (id.isNullOrEmpty()) return false
        var redPoint: RedPoint? = null
        val removedCache = PreferenceUtils.preferences.getString(SP_RED_POINT_REMOVED, "")
        if (!removedCache.isNullOrEmpty()) {
            // A parse failure is logged and treated as having no stored point, so the red point
            // shows.
            redPoint = try {
                Log.i(TAG_RED_POINT_CACHE, "get red point from cache: $removedCache")
                JsonUtils.gson.fromJson(removedCache, RedPoint::class.java)
            } catch (e: Exception) {
                Log.e(TAG_RED_POINT_CACHE, "get failed", e)
                null
            }
        }
        // Example: a stored id "a" hides "a" but still shows "b".
        val localRedPoint = redPoint?.takeIf { id == redPoint.id }
        return (localRedPoint == null)
    }

    @JvmStatic
    fun setRedPointCanceled(redPoint: RedPoint?) {
        if (redPoint?.id.isNullOrEmpty()) {
            Log.w("RedPointHelper", "setRedPointCanceled failed: invalid redPoint.")
            return
        }
        // The write happens later, so a shouldShowRedPoint call made right after this returns may
        // still see the previous entry.
        GlobalScope.launch(Dispatchers.Main) {
            setNotEnabled(redPoint)
        }
    }

    /**
     * Keeps the canceled point as the one removed red point (replacing the last one), written off
     * the main thread.
     */
    private suspend fun setNotEnabled(redPoint: RedPoint?) = withContext(Dispatchers.IO) {
        val json = JsonUtils.gson.toJson(redPoint)
        Log.i(TAG_RED_POINT_CACHE, "save removed red point: $json")
        PreferenceUtils.preferences.putString(SP_RED_POINT_REMOVED, json)
    }
}
