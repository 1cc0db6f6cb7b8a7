/*
 * Lets an implementer supply an optional view to blur, or null.
 */
package com.miui.personalassistant.service.base

import android.view.View

interface BlurViewProvider {
    fun getBlurView(): View?
}
