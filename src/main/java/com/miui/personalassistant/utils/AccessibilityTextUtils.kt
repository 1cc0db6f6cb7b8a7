package com.miui.personalassistant.utils

import android.content.Context
import com.miui.personalassistant.R

/**
 * Content descriptions for choosable rows: the row's texts that are not empty, then whether the
 * row is selected.
 */
object AccessibilityTextUtils {
    @JvmStatic
    fun getSelectedDescription(context: Context, title: String?, detail: String?): String =
        describe(context, title, detail, R.string.pa_accessibility_state_selected)

    @JvmStatic
    fun getUnselectedDescription(context: Context, title: String?, detail: String?): String =
        describe(context, title, detail, R.string.pa_accessibility_state_unselected)

    private fun describe(context: Context, title: String?, detail: String?, stateRes: Int): String =
        listOf(title, detail, context.getString(stateRes))
            .filter { !it.isNullOrEmpty() }
            .joinToString(", ")
}
