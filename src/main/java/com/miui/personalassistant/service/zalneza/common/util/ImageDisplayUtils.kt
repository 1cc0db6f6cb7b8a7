/*
 * Loads a remote image into a RemoteViews view. If loading throws, it logs the failure, reports it
 * and sends an error tracking event with the URL and the exception message.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context
import android.widget.RemoteViews
import app.image.ImageUtil
import app.track2.TrackReporter
import com.miui.personalassistant.utils.AppLog

fun showSecureImage(
    url: String?,
    context: Context?,
    viewId: Int,
    views: RemoteViews?,
) {
    try {
        ImageUtil.loadRemoteViewImage(
            url,
            context,
            viewId,
            views,
            0,
            0,
            0,
            240,
        )
    } catch (t: Exception) {
        AppLog.errorWithException("WidgetUtils", "secureImageDisplay error", t)
        ErrorReporter.reportError("ImageDisplay", t, url)

        // A null URL or a null message is tracked as an empty string, so the tracking map never
        // holds null.
        val errMsg = t.message ?: ""
        TrackReporter.track(
            "603.35.0.1.35002",
            hashMapOf(
                "picture_url" to (url ?: ""),
                "status" to "error",
                "error_content" to errMsg,
            )
        )
    }
}
