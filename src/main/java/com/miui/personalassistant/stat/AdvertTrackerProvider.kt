/*
 * Exposes a content provider whose only working entry point is call. A caller passes the method
 * "trackAd" with a JSON string under the "advertParams" extra. That string is parsed with Gson
 * into AdvertParams, and its strategy, extension info, monitor URLs and event names are handed to
 * trackSDKorOneTrack. The query, insert, update, delete and getType overrides do nothing and
 * return null or 0, so the provider holds no data.
 */
package com.miui.personalassistant.stat

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.miui.miuiwidget.track.AdvertParams
import com.miui.personalassistant.stat.advert.bean.trackSDKorOneTrack

class AdvertTrackerProvider : ContentProvider() {
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        if (TextUtils.equals("trackAd", method)) {
            val params = extras?.getString("advertParams", "")
            if (TextUtils.isEmpty(params)) {
                Log.w("AdvertTrackerProvider", "params is null or empty")
                return null
            }
            try {
                val context = context
                if (context == null) {
                    Log.w("AdvertTrackerProvider", "track error, context is null")
                    return null
                }
                // If the payload parses to null, the !! throws here; like any parse error, this is
                // caught below and only logged.
                val advertParams = Gson().fromJson(params, AdvertParams::class.java)!!
                val trackingStrategy = advertParams.trackingStrategy //埋点策略
                val ex = advertParams.ex //广告扩展信息
                val monitorUrls = advertParams.monitorUrls //埋点链接
                val oneTrackEvent = advertParams.oneTrackEvent //埋点事件名称
                val analyticsEvent = advertParams.analyticsEvent //埋点类型
                trackSDKorOneTrack(context, trackingStrategy, ex, monitorUrls, oneTrackEvent, analyticsEvent)
            } catch (e: Exception) {
                Log.e("AdvertTrackerProvider", "track error", e)
            }
        }
        // Every path returns null, including unknown method names, so callers cannot tell success
        // from failure.
        return null
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

}
