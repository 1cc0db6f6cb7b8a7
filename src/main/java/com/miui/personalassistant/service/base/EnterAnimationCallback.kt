/*
 * Contract for an optional enter animation of a content view inside its container.
 */
package com.miui.personalassistant.service.base

import android.graphics.Rect
import android.view.View

interface EnterAnimationCallback {

    fun startAnimationWhenEnter(): Boolean

    fun performEnterAnimation(containerView: View, contentView: View, rect: Rect?)

}
