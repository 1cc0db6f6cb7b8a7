package com.miui.personalassistant.core.view

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.miui.personalassistant.utils.InputMethodHelper

/**
 * For taskId 0 it calls logCancelCTA on the view, which must then be an AssistContentView. Any
 * other id hides the soft keyboard for the view's window.
 */
class ViewTask(@JvmField val view: View, @JvmField val taskId: Int) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> (view as AssistContentView).logCancelCTA()
            else -> {
                val context = view.context
                // The InputMethodManager is fetched once and kept in InputMethodHelper; later runs
                // of any ViewTask reuse it.
                if (InputMethodHelper.inputMethodManager == null) {
                    InputMethodHelper.inputMethodManager =
                        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                }
                InputMethodHelper.inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
            }
        }
    }
}
