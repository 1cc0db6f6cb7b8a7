/*
 * Remote view for the weather widget that adds loading of images by URL on top of BaseRemoteView.
 */
package com.miui.personalassistant.service.zalneza.weather.widget

import android.content.Context
import androidx.annotation.IdRes
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.WidgetImageUtils
import com.miui.personalassistant.utils.AppLog

class WeatherRemoteView : BaseRemoteView {
    constructor(context: Context, widgetName: String, layoutRes: Int)
            : super(context, widgetName, layoutRes)

    override fun updateViews() {

    }

    /**
     * Skips a null or empty URL with a log line, which leaves the view's current image in place;
     * any other URL is passed with this view to WidgetImageUtils.showSecureImage.
     */
    fun setImageUrl(
        @IdRes viewId: Int,
        url: String?
    ) {
        if (url.isNullOrEmpty()) {
            AppLog.info(TAG, "setImageUrl url is empty")
            return
        }
        WidgetImageUtils.showSecureImage(url, context, viewId, this)
    }

    companion object {
        const val TAG: String = "ZalneZa_WeatherRemoteView"
    }
}
