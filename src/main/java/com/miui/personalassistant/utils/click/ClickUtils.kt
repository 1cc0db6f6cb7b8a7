package com.miui.personalassistant.utils.click

import android.os.SystemClock
import android.view.View
import click.FastClickGuard

/**
 * Keeps taps that follow each other too closely from running a click twice.
 */
object ClickUtils {
    /** Default gap two clicks of one view need, in milliseconds. */
    private const val DEBOUNCE_MS = 500L

    /** When the last click that went through happened, in uptime milliseconds. */
    @JvmField
    var lastClickTime: Long = 0L

    /** True when this click follows the last one within half a second. */
    @JvmStatic
    fun isFastDoubleClick(): Boolean = FastClickGuard.isFastClick()

    /** Runs [action] on a click of [view], unless the view was clicked less than [intervalMs] before. */
    @JvmStatic
    fun setOnIntervalClickListener(intervalMs: Long, view: View, action: (View) -> Unit) {
        view.setOnClickListener(IntervalClickListener(intervalMs, action))
    }

    @JvmStatic
    fun setOnClickAction(intervalMs: Long, view: View, action: (View) -> Unit) =
        setOnIntervalClickListener(intervalMs, view, action)

    /** Sets [listener] on [view], letting through one click per half second. */
    @JvmStatic
    fun setDebouncedOnClickListener(listener: View.OnClickListener, view: View) {
        view.setOnClickListener(IntervalClickListener(DEBOUNCE_MS) { listener.onClick(it) })
    }

    private class IntervalClickListener(
        private val intervalMs: Long,
        private val action: (View) -> Unit
    ) : View.OnClickListener {
        private var last = 0L

        override fun onClick(v: View) {
            val now = SystemClock.uptimeMillis()
            if (last != 0L && now - last < intervalMs) return
            last = now
            lastClickTime = now
            action(v)
        }
    }
}
