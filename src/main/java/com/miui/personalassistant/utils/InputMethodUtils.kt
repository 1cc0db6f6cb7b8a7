package com.miui.personalassistant.utils

import android.view.inputmethod.InputMethodManager

/**
 * The input method manager, fetched once from the first context that needs it and then shared.
 */
object InputMethodUtils {
    @JvmField
    var inputMethodManager: InputMethodManager? = null
}
