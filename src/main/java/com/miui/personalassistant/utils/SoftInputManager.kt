/*
 * Shows or hides the on-screen keyboard for a view, reusing one InputMethodManager fetched lazily
 * from the first context that asks. Show and hide requests are both posted to the view's message
 * queue. The Boolean result only reports whether a view was given, not whether the keyboard
 * actually changed.
 */
package com.miui.personalassistant.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object SoftInputManager {

    /**
     * Cached across calls and filled by getInputManager on first use.
     */
    private var sInputMethodManager: InputMethodManager? = null

    private fun getInputManager(context: Context): InputMethodManager? {
        if (sInputMethodManager == null) {
            sInputMethodManager =
                context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        }
        return sInputMethodManager
    }

    fun hideSoftInput(activity: Activity?): Boolean {
        activity ?: return false
        // If nothing in the activity has focus, currentFocus is null and this returns false.
        return hideSoftInput(activity.currentFocus)
    }

    fun showSoftInput(editText: View?): Boolean {
        editText ?: return false
        // Posting runs the request on the UI thread once the view's queue reaches it; a view that
        // is not yet attached holds the request until it is.
        editText.post {
            val imm = getInputManager(editText.context)
            imm?.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
        return true
    }

    fun hideSoftInput(editText: View?): Boolean {
        editText ?: return false
        editText.post {
            val imm = getInputManager(editText.context)
            imm?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
        return true
    }
}
