/*
 * Base AppWidgetProvider that routes the app's custom widget broadcasts to handlers before the
 * platform's own dispatch runs. Region changes and deletions keep WidgetTypeUtils.pendingWidgetIds
 * in step with which widget ids report region 0. The companion offers static helpers that open a
 * Uri as a new task, either directly or from the agree callback of a CTA consent dialog.
 */
package com.miui.personalassistant.service.base

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.util.Log
import androidx.annotation.CallSuper
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.WidgetTypeUtils
import com.miui.personalassistant.utils.DeviceUtils2

/**
 * A base widget provider.
 */
abstract class AbsWidgetProvider : AppWidgetProvider(), CardEventCallback {
    companion object {
        private const val TAG = "AbsWidgetProvider"

        //桌面小窗状态变化广播
        const val ACTION_WIDGET_REGION_CHANGED: String =
            "com.miui.personalassistant.action.WIDGET_REGION_CHANGED"

        //卡片点击埋点广播
        const val ACTION_WIDGET_CLICK_ITEM: String =
            "com.miui.personalassistant.action.WIDGET_CLICK_ITEM"

        //卡片曝光埋点广播
        const val ACTION_TRACK_WIDGET_EXPOSURE: String =
            "com.miui.personalassistant.action.TRACK_WIDGET_EXPOSURE"

        const val ACTION_TRACK_INNER_EXPOSURE: String =
            "com.miui.personalassistant.action.TRACK_INNER_EXPOSURE"

        const val ACTION_MIUI_WIDGET_UPDATE: String = "miui.appwidget.action.APPWIDGET_UPDATE"

        /**
         * 直接启动指定Uri的新Task
         */
        @JvmStatic
        fun gotoSettingPage(context: Context, uri: Uri?, screenBound: Rect?) {
            // A null Uri makes the call a no-op, so showCtaDialog can pass a possibly missing Uri.
            if (uri == null) {
                return
            }
            val intent = Intent()
            intent.setData(uri)
            // Screen bounds are attached only on pad or foldable devices and only when given;
            // otherwise only the Uri is sent.
            if (DeviceUtils2.isPadOrFoldable() && screenBound != null) {
                intent.putExtra("miuiWidgetScreenBound", screenBound)
            }
            IntentUtils2.startActivityNewClearTask(context, intent)
        }

        /**
         * 先显示CTA框，授权后再启动指定Uri的新Task
         */
        @JvmStatic
        fun showCtaDialog(context: Context, uri: Uri?, screenBound: Rect?) {
            val ctaDialogManager = CtaDialogManager()
            // The launch is deferred into the agree callback, which is set before start; each call
            // creates its own manager.
            ctaDialogManager.agreeCallback = Runnable { gotoSettingPage(context, uri, screenBound) }
            ctaDialogManager.start(context)
        }

        //先显示CTA框，授权后再启动指定Runnable
        fun runAfterCta(context: Context, runnable: Runnable) {
            val ctaDialogManager = CtaDialogManager()
            ctaDialogManager.agreeCallback = runnable
            ctaDialogManager.start(context)
        }
    }

    /**
     * Overrides must call super so deleted ids are also removed from WidgetTypeUtils.
     */
    @CallSuper
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        WidgetTypeUtils.removeWidgetIds(appWidgetIds)
    }

    private fun onRegionChanged(intent: Intent) {
        // Missing extras fall back to INVALID_APPWIDGET_ID and region 0, so a bare broadcast
        // counts as region 0.
        val appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID)
        val region = intent.getIntExtra("widget_region", 0)
        Log.i(TAG, "onRegionChanged region: $region appWidgetId: $appWidgetId")

        // Region 0 adds the id to the pending set and any other region removes it: id 42 with
        // region 0 is added, and a later region 1 broadcast for 42 removes it.
        if (region == 0) {
            WidgetTypeUtils.pendingWidgetIds.add(appWidgetId)
        } else {
            WidgetTypeUtils.removeWidgetIds(intArrayOf(appWidgetId))
        }
    }

    @CallSuper
    override fun onReceive(context: Context, intent: Intent) {
        Log.i(TAG, "onReceive action: ${intent.getAction()}")

        when (intent.getAction()) {
            // 更新布局
            ACTION_MIUI_WIDGET_UPDATE -> onMiuiUpdate(context, intent)
            ACTION_TRACK_WIDGET_EXPOSURE -> onTrackExposure(context, intent)
            ACTION_WIDGET_REGION_CHANGED -> onRegionChanged(intent)
            ACTION_WIDGET_CLICK_ITEM -> onClickItem(context, intent)
            else -> {}
        }

        // Custom actions are handled first; super then runs AppWidgetProvider's standard dispatch,
        // which is what calls onDeleted.
        super.onReceive(context, intent)
    }

    /**
     * Empty hook for subclasses to rebuild one widget's layout; this class never calls it.
     */
    open fun updateWidgetLayout(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int
    ) {
    }
}
