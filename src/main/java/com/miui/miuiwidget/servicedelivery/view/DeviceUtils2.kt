/*
 * Runs one of four actions, picked by index, when posted: a pending service-delivery layout
 * animation, a sports widget task, account processing, or a timed drag-out of a stack item. What
 * context must be depends on index, so the caller has to pair them: 0 needs a View, 1 an
 * OnSportsRelativePackageChangeListener, 2 a Context, and any other value a StackGridContainer. A
 * mismatched pair makes the cast throw ClassCastException.
 */
package com.miui.miuiwidget.servicedelivery.view

import account.AccountHelper
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.util.Log
import android.view.MotionEvent
import android.view.View
import background.BackgroundUtils
import com.miui.miuiwidget.stack.utils.StackBlurColorUtil
import com.miui.personalassistant.homepage.stack.view.StackGridContainer
import com.miui.personalassistant.service.express.fragment.FragmentTaskRunnable
import com.miui.personalassistant.service.sports.widget.OnSportsRelativePackageChangeListener
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider

/**
 * Runnable that performs one of several posted actions on [context], chosen by [index].
 */
class DeviceUtils2(val context: Any, val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                ServiceDeliveryLayoutAnimation.runPendingAnimation(context as View)
            }
            1 -> {
                // Shadows the outer context, so the listener's Context is used for both the widget
                // lookup and the task.
                val context: Context = (context as OnSportsRelativePackageChangeListener).context
                // Ids of every placed SportsWidgetProvider instance; an empty array is passed on
                // unchecked.
                val allWidgetIds = AppWidgetManager.getInstance(context)
                    .getAppWidgetIds(ComponentName(context, SportsWidgetProvider::class.java.name))
                BackgroundUtils.execute(
                    FragmentTaskRunnable(
                        1,
                        context,
                        allWidgetIds
                    )
                )
            }
            2 -> {
                AccountHelper.process(context as Context)
            }
            else -> {
                // Reached by every index other than 0, 1 and 2.
                Log.i(
                    "StackExpandDebug",
                    "mDragOutRunnable: timer fired, attempting drag out"
                )
                val stackGridContainer: StackGridContainer = context as StackGridContainer
                val localDraggedView: View? = stackGridContainer.localDraggedView
                // Four guards: the drag-out goes ahead only with a dragged view, a down event, a
                // listener and the container in its drag-out zone, otherwise the timer firing does
                // nothing.
                if (localDraggedView == null) {
                    return
                }
                val mCurrentDownEvent: MotionEvent? = stackGridContainer.mCurrentDownEvent
                if (mCurrentDownEvent == null) {
                    return
                }
                if (stackGridContainer.mDragOutListener == null) {
                    return
                }
                if (!stackGridContainer.inDragOutZone) {
                    return
                }
                StackBlurColorUtil.BLUR_RADIUS.setValue(localDraggedView, 0.0f)
                stackGridContainer.skipNextRelease = true
                stackGridContainer.mDragHelper.b()
                // Safe call because Kotlin does not smart-cast a mutable property of another
                // object after the earlier null check.
                stackGridContainer.mDragOutListener?.onDragOut(
                    localDraggedView,
                    mCurrentDownEvent
                )
            }
        }
    }
}
