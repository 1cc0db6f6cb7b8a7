/*
 * Declares the hooks a picker activity supplies for slide-to-exit: gesture start and release, view
 * ids that force, exclude or allow sliding, and settle callbacks.
 */
package com.miui.personalassistant.picker.util

import androidx.annotation.IdRes

interface PickerActivityCallback {

    fun onSlideStart()

    fun flingExitStart()

    @IdRes
    fun forceInterceptExcludeViewIds(): IntArray?

    @IdRes
    fun forceInterceptSlideViewIds(): IntArray?

    @IdRes
    fun canSlideViewIds(): IntArray?

    fun actionWhenSlideRelease(isCancelled: Boolean)

    fun finishPageExitSettle()

    fun onSettleFirstFrame()
}
