/*
 * Mutable holder pairing a view with optional bounds, radius, path data and a scale setting.
 */
package com.miui.maml.util

import android.graphics.Rect
import android.view.View

data class MamlViewLayerInfo(
    var view: View? = null,
    var rect: Rect? = null,
    var radius: Float? = null,
    var pathData: String? = null,
    var outlinePathScaleToFit: Int = 0
)
