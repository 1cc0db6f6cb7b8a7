/*
 * Wraps a click listener so it runs only when at least 500 ms of uptime have passed since the
 * previous click on any wrapped view.
 */
package com.miui.personalassistant.picker.util

import android.os.SystemClock
import android.view.View

/**
 * 单击防抖动点击监听事件
 *
 * @param delegate 实际执行业务的点击监听事件
 */
class DebouncedClickListener(
    val delegate: View.OnClickListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        val clickTimeMap = ClickDebounceState.clickTimeByViewId
        val lastClickTimestamp = ClickDebounceState.lastClickTime
        val currentClickTimestamp = SystemClock.uptimeMillis()
        clickTimeMap[v.id] = currentClickTimestamp
        // This is updated even for swallowed clicks, so taps at 1000, 1300 and 1700 ms fire only
        // the first.
        ClickDebounceState.lastClickTime = currentClickTimestamp
        if (lastClickTimestamp == null || currentClickTimestamp - lastClickTimestamp >= 500L) {
            delegate.onClick(v)
        }
    }
}
