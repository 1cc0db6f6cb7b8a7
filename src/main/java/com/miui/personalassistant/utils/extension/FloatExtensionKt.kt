/*
 * Converts Float sizes in dp or sp units to pixels using the application's display metrics.
 */
package com.miui.personalassistant.utils.extension

import android.util.TypedValue
import com.miui.personalassistant.PAApplication

/**
 * Treats the receiver as dp and returns pixels, so 2f at density 3.0 gives 6f.
 */
fun Float.toDp():Float{
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, PAApplication.instance.getResources().displayMetrics);
}

/**
 * Treats the receiver as sp, which scales with the user's font size setting as well as density.
 */
fun Float.toSp():Float{
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, PAApplication.instance.getResources().displayMetrics);
}
