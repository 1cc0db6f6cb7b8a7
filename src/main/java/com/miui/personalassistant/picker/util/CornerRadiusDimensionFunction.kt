package com.miui.personalassistant.picker.util

import android.content.Context

/** Resolves the dimension resource [radiusRes] as a float; the key is ignored. */
class CornerRadiusDimensionFunction(val context: Context, val radiusRes: Int) : (Int) -> Float {
    /**
     * Reads the resource on every call; PickerCornerRadiusUtil caches the result per resource id.
     */
    override fun invoke(key: Int): Float = context.resources.getDimension(radiusRes)
}
