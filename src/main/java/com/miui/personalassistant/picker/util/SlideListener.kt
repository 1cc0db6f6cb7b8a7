/*
 * Callbacks a draggable container receives during a vertical slide, from its start through
 * release, exit and settle.
 */
package com.miui.personalassistant.picker.util

import androidx.annotation.IdRes

interface SlideListener {

    fun actionWhenSlideRelease(isExit: Boolean)

    @IdRes
    fun canSlideViewIds() :IntArray?

    @IdRes
    fun forceInterceptSlideViewIds() :IntArray?

    fun onSlideStart()

    fun flingExitStart()

    fun onSettleFirstFrame()

    fun finishPageExitSettle()

}
