/*
 * Handles clicks on the fragment's editRoot: if the root has focus, it drops focus and schedules a
 * delayed runnable; otherwise it confirms.
 */
package com.miui.personalassistant.maml.edit

import android.view.View
import com.miui.personalassistant.core.view.ViewDispatchRunnable

class EditRootClickListener(private val fragment: FenriLiaFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.editRoot.hasFocus()) {
            fragment.editRoot.clearFocus()
            // This runs 400 ms after focus is cleared.
            fragment.editRoot.postDelayed(ViewDispatchRunnable(fragment, 1), 400L)
        } else {
            fragment.clickConfirmButton()
        }
    }
}
