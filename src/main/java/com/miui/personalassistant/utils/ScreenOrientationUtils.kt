package com.miui.personalassistant.utils

import android.content.Context
import android.content.res.Configuration

/** The screen orientation as the context's current configuration reports it. */
object ScreenOrientationUtils {

    @JvmStatic
    fun isPortrait(context: Context): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}
