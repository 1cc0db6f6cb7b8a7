package com.miui.personalassistant.service.base

import android.graphics.Rect
import android.view.View

/**
 * An activity (or its animation delegate) that plays the preview's enter animation on a
 * fragment's content once the fragment's view exists.
 */
interface EnterAnimationHost {
    fun startAnimationWhenEnter(): Boolean

    fun performEnterAnimation(containerView: View, contentView: View, rect: Rect?)
}
