/*
 * Adjusts a widget's RemoteViews for edit-preview mode on pad or foldable devices only; on any
 * other device the call returns without touching the views.
 */
package com.miui.personalassistant.service.base

import android.content.Context
import android.widget.RemoteViews
import com.miui.personalassistant.utils.AppWidgetOptionsHelper
import com.miui.personalassistant.utils.DeviceUtils2

object LargeScreenRemoteViews {

    @JvmStatic
    fun applyEditPreviewMode(
        context: Context,
        views: RemoteViews,
        viewId: Int,
        appWidgetId: Int,
        editPreviewMode: Boolean
    ) {
        if (!DeviceUtils2.isPadOrFoldable()) return

        // Preview mode sets a null bundle under the support key on viewId; otherwise the helper
        // applies large-screen edit mode for the given widget id and view.
        if (editPreviewMode) {
            views.setBundle(viewId, "supportLargeScreenEditPreviewMode", null)
        } else {
            AppWidgetOptionsHelper.applyLargeScreenEditMode(
                views,
                appWidgetId,
                viewId
            )
        }
    }
}
