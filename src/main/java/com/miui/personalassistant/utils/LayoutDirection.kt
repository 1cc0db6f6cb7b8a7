package com.miui.personalassistant.utils

import android.content.res.Resources
import android.view.View

/** Whether these resources lay out right to left (the configuration's layout direction). */
val Resources.isLayoutRtl: Boolean
    get() = configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
