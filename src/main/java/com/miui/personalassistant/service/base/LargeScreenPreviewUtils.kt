package com.miui.personalassistant.service.base

import android.content.Context
import android.widget.RemoteViews
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.DeviceUtils

object LargeScreenPreviewUtils {

    /**
     * 适配大屏幕设备的预览模式。
     * @param context 上下文对象
     * @param views RemoteViews 对象
     * @param viewId 要设置的控件的 ID
     * @param appWidgetId 小部件的 ID
     * @param isPreviewMode 是否处于预览模式
     */
    @JvmStatic
    fun applyPreviewMode(
        context: Context,
        views: RemoteViews,
        viewId: Int,
        appWidgetId: Int,
        isPreviewMode: Boolean
    ) {
        // Does nothing on devices that are neither pads nor foldables.
        if (!DeviceUtils.isPadOrFoldable()) {
            return
        }
        if (isPreviewMode) {
            // A null bundle under this key marks the view for preview mode; otherwise the normal
            // widget binding is applied.
            views.setBundle(viewId, "supportLargeScreenEditPreviewMode", null)
        } else {
            AppWidgetUtils.bindNormalMode(views, appWidgetId, viewId)
        }
    }
}
