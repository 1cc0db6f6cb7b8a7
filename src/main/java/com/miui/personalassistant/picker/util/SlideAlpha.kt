package com.miui.personalassistant.picker.util

import pickeranim.AnimState
import pickeranim.SlideEvent

/** The event's progress seen from the shown side: 1 is fully shown, 0 fully gone. */
private fun SlideEvent.shownProgress(): Float = when {
    state == AnimState.Finished -> if (isEnter) 1f else 0f
    isEnter -> progress
    else -> 1 - progress
}

/** Five times the shown progress, full once the progress passes 20%. */
fun computeAlphaFromStatus(event: SlideEvent): Float {
    val value = event.shownProgress()
    return if (value > 0.2f) 1f else value * 5
}

/** The shown progress; while leaving, anything under 5% counts as gone. */
fun computeVisibleAlpha(event: SlideEvent): Float {
    val value = event.shownProgress()
    return if (!event.isEnter && value < 0.05f) 0f else value
}
