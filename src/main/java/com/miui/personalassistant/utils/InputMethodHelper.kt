/*
 * Process-wide slot for an InputMethodManager, which stays null until a caller assigns it.
 */
package com.miui.personalassistant.utils

import android.view.inputmethod.InputMethodManager

object InputMethodHelper {
    var inputMethodManager: InputMethodManager? = null
}
