/*
 * Resolves a widget's corner radius from its span type and applies it to views. getCornerRadius
 * maps the span type to a dimension resource and memoizes the resolved value per resource in a
 * concurrent map, so each resource is read only once. applyCornerRadius adds null checks and
 * logging around that lookup before handing the value to the setter.
 */
package com.miui.personalassistant.picker.util

import android.content.Context
import android.util.Log
import androidx.annotation.DimenRes
import com.miui.personalassistant.R
import kotlin.jvm.JvmOverloads
import ui.radius.CornerRadiusSetter
import java.util.concurrent.ConcurrentHashMap

object PickerCornerRadiusUtil {
    /**
     * Each value is computed with the Context from the first call for that resource and is reused
     * by all later callers.
     */
    val cornerRadiusCache = ConcurrentHashMap<Int, Float>()

    @JvmOverloads
    fun getCornerRadius(spanType: Int, context: Context): Float {
        // Span types 3, 5 and 6 share the narrow radius, 9 uses the icon radius, and any other
        // type gets the default.
        @DimenRes val cornerRadiusRes = when (spanType) {
            9 -> R.dimen.pa_widget_corner_radius_icon
            5, 6 -> R.dimen.pa_widget_corner_radius_narrow
            3 -> R.dimen.pa_widget_corner_radius_narrow
            else -> R.dimen.pa_widget_corner_radius
        }
        return cornerRadiusCache.computeIfAbsent(
            cornerRadiusRes,
            DimensionProvider(context, cornerRadiusRes)::invoke
        )
    }

    @JvmOverloads
    fun applyCornerRadius(
        context: Context?,
        targetView: CornerRadiusSetter?,
        spanType: Int
    ) {
        if (context == null || targetView == null) {
            return
        }
        val cornerRadius = getCornerRadius(spanType, context)
        Log.i("PickerCornerRadiusUtil", "setCornerRadius: spanType=$spanType, radius=$cornerRadius")
        targetView.setCornerRadius(cornerRadius)
    }

    fun isCapsuleRectType(spanType: Int?, cornerCutType: String?): Boolean {
        // True only for span type 6 with a cut type of exactly capsule_rect; null for either
        // argument gives false.
        return spanType != null && spanType == 6 && cornerCutType == "capsule_rect"
    }
}
