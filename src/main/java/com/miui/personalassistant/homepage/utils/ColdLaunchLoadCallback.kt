/*
 * Consumes the item list produced by the widget loader that ColdLaunchHelper.loadWidgets submits.
 * It logs each item, uploads the list through enterHandler, and builds one host view per top-level
 * item with the controller's view factory, showing any pending toast first. The views are appended
 * to the helper's loadedWidgetViews. It then marks first launch as done and hands the list on:
 * tablets pass it to PreInflateWidgetsTask, while phones offer it straight to widgetResultCallback
 * and clear widgetLoading.
 */
package com.miui.personalassistant.homepage.utils

import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.core.util.Consumer
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import prefs.PreferenceHelper
import app.task2.TaskBase

class ColdLaunchLoadCallback(
    val helper: ColdLaunchHelper,
    val fromCta: Boolean
) : Consumer<Any?> {

    override fun accept(result: Any?) {
        // Unchecked cast: the loader's result is taken as a nullable item list, and null is
        // treated like an empty list below.
        val list = result as List<ItemInfo>?

        // 记录 loadWidget 返回的结果
        val count = if (list != null) list.size else 0
        val message = "ColdLaunchHelper.loadWidget: loadWidget returned " + count + " items"
        val tag = "MigrationDebug"
        Log.i(tag, message)

        // 列出所有 widget 的位置和大小信息
        if (list != null) {
            for (index in 0 until list.size) {
                val info = list[index]
                val productId = if (info is MaMlItemInfo) {
                    info.productId
                } else {
                    "N/A"
                }
                Log.i(
                    tag, "ColdLaunchHelper.loadWidget: item[" + index + "] " +
                            "cellX=" + info.cellX + ", " +
                            "cellY=" + info.cellY + ", " +
                            "spanX=" + info.spanX + ", " +
                            "spanY=" + info.spanY + ", " +
                            "itemType=" + info.itemType + ", " +
                            "productId=" + productId
                )
            }
        }

        if (list != null) {
            helper.enterHandler.uploadWidgets(list)
        }

        // 预加载 Widget View
        val loadedWidgetViews = helper.loadedWidgetViews
        // helper.controller must be set, since it supplies the context for toasts and the view
        // factory.
        val controller = helper.controller!!
        val widgetViews = ArrayList<View?>()
        if (!MiscUtils.isListEmpty(list)) {
            Log.i(tag, "preloadWidgets: start, itemInfoList size=" + list!!.size)
            val preloadedStackIds = ArrayList<Int>()
            for (info in list) {
                Log.i(
                    tag, "preloadWidgets: checking item, stackId=" + info.stackId +
                            ", NO_ID=-1, itemType=" + info.itemType +
                            ", cellX=" + info.cellX +
                            ", cellY=" + info.cellY
                )
                // Example: items with (stackId, itemType) of (-1, any), (7, 4), (7, 1), (7, 4)
                // give two views. The first two are built, the third is skipped as a stack card,
                // and the last is skipped because stackId 7 was already preloaded.
                val stackId = info.stackId
                // 堆叠中的卡片跳过，只预加载堆叠本身
                if (stackId != -1 && info.itemType != 4) {
                    Log.i(tag, "preloadWidgets: SKIPPING as stack card, stackId=" + info.stackId)
                    DebugLog.debugLog("WidgetController", "preloadWidgets stack card itemInfo:" + info.toString())
                    continue
                }
                if (info.itemType == 4) {
                    if (preloadedStackIds.contains(stackId)) {
                        Log.e("WidgetController", "stack id:" + info.id + " had preload")
                        continue
                    }
                    // Recorded by stackId, so a later itemType 4 entry with the same stackId is
                    // skipped.
                    preloadedStackIds.add(info.stackId)
                    Log.i("WidgetController", "stack add id" + info.id)
                }
                DebugLog.debugLog("WidgetController", "preloadWidgets  card itemInfo:" + info.toString())
                if (info is MaMlItemInfo) {
                    Log.i(
                        tag, "preloadWidgets: MAML item, productId=" + info.productId +
                                ", resPath=" + info.resPath +
                                ", status=" + info.status +
                                ", cellX=" + info.cellX +
                                ", cellY=" + info.cellY
                    )
                }
                val context = controller.context
                if (context != null) {
                    // The count warning wins over the add-success toast. Each flag is cleared once
                    // its toast is shown, so the toast appears only once per item.
                    if (info.showCountWarningToast) {
                        // An empty custom message falls back to the default count-limit string.
                        val text = if (TextUtils.isEmpty(info.countLimitWarningToast)) {
                            context.getString(R.string.pa_picker_toast_count_limit_warning)
                        } else {
                            info.countLimitWarningToast
                        }
                        ToastUtils.showToast(context, text)
                        info.showCountWarningToast = false
                        info.countLimitWarningToast = ""
                    } else if (info.showAddSuccessToast) {
                        ToastUtils.showToast(context, context.getString(R.string.pa_picker_toast_add_successfully))
                        info.showAddSuccessToast = false
                    }
                }
                val view: View? = controller.hostViewFactory.generateAndAddWidget(info)
                if (view == null) {
                    Log.e(tag, "preloadWidgets: widgetView is null for itemInfo=" + info.toString())
                } else {
                    Log.i(tag, "preloadWidgets: widgetView created successfully")
                }
                // Null views are still added, so widgetViews holds one entry per item that was not
                // skipped.
                widgetViews.add(view)
            }
            Log.i(tag, "preloadWidgets: completed, list size=" + widgetViews.size)
        }
        // Appended to the list that loadWidgets cleared before submitting the load.
        loadedWidgetViews.addAll(widgetViews)

        Log.i("MigrationDebug", "ColdLaunchHelper.loadWidget: calling DefaultConfig.finishFirstLaunch()")
        // 首次启动结束
        Log.i("MigrationDebug", "DefaultConfig.finishFirstLaunch: setting KEY_FIRST_LAUNCH to false")
        // Set on every completed load, whether or not any items came back.
        PreferenceHelper.putBoolean("is_first_launch", false)
        if (DeviceUtils2.isTablet()) {
            // 平板：异步预渲染 Widget View
            if (MiscUtils.isListEmpty(list)) {
                // Tablets offer an empty result directly when there is nothing to pre-inflate.
                // Otherwise PreInflateWidgetsTask takes the non-empty list, and this callback does
                // not clear widgetLoading.
                helper.widgetResultCallback.offer(ArrayList<ItemInfo>())
            } else {
                TaskBase.execute(PreInflateWidgetsTask(helper, fromCta, list!!))
            }
        } else {
            // 手机：同步返回结果
            if (list != null) {
                helper.widgetResultCallback.offer(list)
            } else {
                helper.widgetResultCallback.offer(ArrayList<ItemInfo>())
            }
            // Only the phone branch clears the loading flag here, which lets the next loadWidgets
            // call proceed.
            helper.widgetLoading = false
            AppLog.info("ColdLaunchHelper", "loadWidget end")
        }
    }
}
