/*
 * Routes a click by type. For type 0 it confirms the FenriLiaFragment edit, and the confirm waits
 * when the edit root holds focus. For other types it passes the clicked view to
 * PickerOrderFragment.onToThemeClick.
 */
package com.miui.personalassistant.maml.edit

import android.view.View
import com.miui.personalassistant.picker.business.order.PickerOrderFragment
import com.miui.personalassistant.picker.fragment.BasicFragment

/**
 * Type 0 expects a FenriLiaFragment and any other type a PickerOrderFragment; a mismatched pair
 * fails the cast only when clicked.
 */
class EditFragmentClickListener(
    private val fragment: BasicFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // 有焦点时先清除焦点，再延迟执行后续操作
                val theFragment = fragment as FenriLiaFragment
                if (theFragment.mEditRoot.hasFocus()) {
                    theFragment.mEditRoot.clearFocus()
                    // clickConfirmButton is not called on this path; the posted
                    // FenriLiaTaskRunnable of type 0 runs 400 ms later, after focus has been
                    // cleared.
                    theFragment.mEditRoot.postDelayed(
                        FenriLiaTaskRunnable(theFragment, 0),
                        400L
                    )
                } else {
                    theFragment.clickConfirmButton()
                }

            }
            else -> PickerOrderFragment.onToThemeClick(
                fragment as PickerOrderFragment,
                v
            )
        }
    }

}
