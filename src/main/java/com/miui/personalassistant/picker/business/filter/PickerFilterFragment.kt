package com.miui.personalassistant.picker.business.filter

import android.content.Context

/**
 * An `is` check, so subclasses of PickerReplaceWidgetActivity also count.
 */
fun isReplaceWidget(context: Context): Boolean = context is PickerReplaceWidgetActivity
