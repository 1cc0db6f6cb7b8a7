/*
 * Gives a view a rounded-rectangle outline that covers its full width and height, using a fixed
 * corner radius.
 */
package com.miui.personalassistant.service.base

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundRectOutlineProvider(private val radius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View?, outline: Outline?) {
        // Returns without setting an outline when the view is null.
        val size = view?.width ?: return
        outline?.setRoundRect(
            /* left = */ 0,
            /* top = */ 0,
            /* right = */ size,
            /* bottom = */ view.height,
            radius
        )
    }
}
