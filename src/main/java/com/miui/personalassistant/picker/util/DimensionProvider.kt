/*
 * Maps any key to one fixed dimension resource, read in pixels; the key argument is ignored.
 */
package com.miui.personalassistant.picker.util

import android.content.Context

class DimensionProvider(val context: Context, val dimenResId: Int) : (Int) -> Float {
    override fun invoke(key: Int): Float {
        return context.resources.getDimension(dimenResId)
    }
}
