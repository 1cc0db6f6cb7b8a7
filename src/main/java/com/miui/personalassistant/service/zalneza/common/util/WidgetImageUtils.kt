/*
 * Loads a remote image into a RemoteViews image view through ImageUtil. Any Exception becomes a
 * log entry, an error report and a tracked execute event instead of reaching the caller.
 */
package com.miui.personalassistant.service.zalneza.common.util

import android.content.Context
import android.widget.RemoteViews
import app.image.ImageUtil
import app.track2.AnalyticsTracker
import com.miui.personalassistant.utils.AppLog

object WidgetImageUtils {

    //调用image库加载图片
    @JvmStatic
    fun showSecureImage(
        url: String?,
        context: Context?,
        imageViewId: Int,
        remoteViews: RemoteViews?
    ) {
        try {
            ImageUtil.loadRemoteImage(url, context, imageViewId, remoteViews)
        } catch (e: Exception) {
            AppLog.errorWithException("WidgetUtils", "secureImageDisplay error", e)
            ErrorReporter.reportError("ImageDisplay", e, url)
            val errorMsg = e.message
            val map = HashMap<String, String>()
            // orEmpty turns a null url or a null exception message into an empty string, because
            // the map holds only non-null strings.
            map["picture_url"] = url.orEmpty()
            map["status"] = "error"
            map["error_content"] = errorMsg.orEmpty()
            AnalyticsTracker.trackExecute("603.35.0.1.35002", map)
        }
    }
}
