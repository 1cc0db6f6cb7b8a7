package com.miui.personalassistant.utils.extension

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * The back button is a small icon: its parent hands it touches that land within its own size
 * around it, so the hit area is about three times the icon in each direction.
 */
fun View.expandBackBtnClickRect() {
    val parentView = parent as? View ?: return
    parentView.post {
        val rect = Rect()
        getHitRect(rect)
        rect.left -= width
        rect.right += width
        rect.top -= height
        rect.bottom += height
        parentView.touchDelegate = TouchDelegate(rect, this)
    }
}

/**
 * Holders made under the old day/night colours sit in the recycled pool and cache: drop them and
 * rebind the visible items so every item takes the new colours.
 */
fun RecyclerView.refreshWhenDayNightModeChange() {
    recycledViewPool.clear()
    val current = adapter ?: return
    adapter = null
    adapter = current
}
