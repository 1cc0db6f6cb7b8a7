/*
 * Base for a delayed widget replacement. onLeave runs isUpgradeNeeded on the IO dispatcher and, if
 * it returns true, posts the shared UpgradeRunnable to run ten seconds later on the handler's
 * thread. The runnable reads providerName, widgetController and widgetContainer from here,
 * converts items through the subclass's toServiceDeliveryItemInfo, and reports through
 * notifyReplaceFinish.
 */
package com.miui.personalassistant.homepage.utils

import android.os.Handler
import android.os.Looper
import com.miui.personalassistant.core.view.AssistContentView
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryItemInfo
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import widget.WidgetController2

abstract class AbsWidgetCardUpgrade(
    val providerName: String,
    val widgetController: WidgetController2,
    val widgetContainer: WidgetContainer,
    val upgradeListener: AssistContentView?
) {
    /**
     * Read only when the runnable starts; setting it does not remove a runnable that is already
     * posted.
     */
    var cancelled = false
    /**
     * Bound to the constructing thread's looper; construction on a thread without a looper throws
     * a NullPointerException at the non-null assertion.
     */
    val handler = Handler(Looper.myLooper()!!)
    val scope = CoroutineScope(Dispatchers.IO + CoroutineName("AbsWidgetCardUpgrade"))
    val upgradeRunnable = UpgradeRunnable(this)

    interface WidgetCardUpgradeListener {
        fun onReplaceFinish(success: Boolean, providerName: String)
    }

    abstract fun isUpgradeNeeded(): Boolean

    open fun notifyReplaceFinish(success: Boolean, providerName: String) {
        // With no listener the result is dropped.
        val listener: WidgetCardUpgradeListener? = upgradeListener
        listener?.onReplaceFinish(success, providerName)
    }

    fun onLeave() {
        scope.launch {
            if (!isUpgradeNeeded()) {
                AppLog.info("WidgetCardUpgrade", "isUpgrade is false providerName" + providerName)
                return@launch
            }
            AppLog.info("WidgetCardUpgrade", "onLeave postDelayed")
            // Each onLeave that passes the check posts the same runnable instance again, and every
            // posted copy runs.
            handler.postDelayed(upgradeRunnable, 10000L)
        }
    }

    abstract fun toServiceDeliveryItemInfo(itemInfo: ItemInfo): ServiceDeliveryItemInfo
}
