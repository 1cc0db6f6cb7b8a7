/*
 * Extension properties that turn a slide event's state, direction and progress into alpha values
 * for views.
 */
package com.miui.personalassistant.picker.util

import anim.SlideEvent
import anim.SlideState

val SlideEvent.alpha
    /**
     * Picker and settled states give 0 or 1; otherwise the value ramps to full opacity by 0.2, so
     * progress 0.1 while opening gives 0.5 and anything above 0.2 gives 1.
     */
    inline get() = when (state) {
        // 这两种状态下不看进度，直接取终值
        is SlideState.PickerState, is SlideState.SettledState -> {
            if (isOpening) 1f else 0f
        }
        // 关闭时进度反向
        else -> {
            if (isOpening) {
                progress
            } else {
                1-progress
            }
        }
    }.let { if (it > 0.2) 1f else it * 5 }

val SlideEvent.visibleAlpha
    inline get() = (if (this.state is SlideState.PickerState || this.state is SlideState.SettledState) {
        if (this.isOpening) 1f else 0f
    } else if (this.isOpening) {
        this.progress
    } else {
        // When closing, values under 0.05 snap to 0; for example, progress 0.97 gives 0.03 and
        // thus 0.
        1 - this.progress
    }).let { if (!this.isOpening && it < 0.05) 0f else it }
