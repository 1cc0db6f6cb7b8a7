/*
 * Click listener whose action code picks the behaviour. 0 confirms the edit on an
 * EditAppWidgetFragment, and any other value sends a back press to a SportsAllFragment's activity.
 * The fragment must be of the matching type, or the cast throws.
 */
package com.miui.personalassistant.widget.edit

import android.view.View
import androidx.fragment.app.Fragment
import com.miui.personalassistant.service.sports.page.ui.fragment.SportsAllFragment

class FragmentClickListener(private val fragment: Fragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (action) {
            0 -> (fragment as EditAppWidgetFragment).run {
                // If the edit root holds focus, the focus is cleared and the confirm is deferred
                // by 400 ms; otherwise the confirm runs at once.
                if (editRoot.hasFocus()) {
                    editRoot.clearFocus()
                    editRoot.postDelayed({ confirmEdit() }, 400L)
                } else {
                    confirmEdit()
                }
            }
            else -> {
                (fragment as SportsAllFragment).activity!!.onBackPressed()
            }
        }
    }
}
