package com.miui.personalassistant.picker.business.order

import android.view.View
import com.miui.personalassistant.core.view.FragmentTaskRunnable
import com.miui.personalassistant.homepage.travel.view.TravelCardView
import com.miui.personalassistant.widget.edit.EditAppWidgetFragment

/**
 * kind decides how target is cast: 0 means PickerOrderFragment, 1 means TravelCardView (the
 * travel card host; a near-trip card click binds the flight account), and
 * anything else means EditAppWidgetFragment. A mismatched target throws ClassCastException.
 */
class PickerClickListener(
    val target: Any?,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                (target as PickerOrderFragment).onBackPressed()
            }

            1 -> {
                (target as TravelCardView).bindAccount(false)
            }

            else -> {
                val bind = target as EditAppWidgetFragment
                // When the edit root holds focus, focus is cleared first and the follow-up task
                // runs 400 ms later instead of confirming at once.
                if (bind.editRoot.hasFocus()) {
                    bind.editRoot.clearFocus()
                    bind.editRoot.postDelayed(
                        FragmentTaskRunnable(
                            bind,
                            2
                        ), 400L
                    )
                } else {
                    bind.confirmEdit()
                }
            }
        }

    }
}
