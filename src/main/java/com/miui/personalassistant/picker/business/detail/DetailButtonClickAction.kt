package com.miui.personalassistant.picker.business.detail

import androidx.lifecycle.ViewModelProvider
import app.home.state.CardStateViewModel
import com.miui.personalassistant.R

/**
 * What a click on one of the detail page's buttons does, by the clicked view's id: back leaves the
 * page, the add buttons add the shown widget (to the assistant, to the home screen, or where the
 * page was opened from), "view more" opens the home list.
 */
class DetailButtonClickAction(private val fragment: PickerDetailFragment, private val viewId: Int) {

    operator fun invoke() {
        when (viewId) {
            R.id.picker_fragment_back -> fragment.onBackPressed()
            // Opened from the assistant (source 1) the button adds there, otherwise to home.
            R.id.picker_detail_bt -> {
                fragment.mAddWidgetToWhere = if (fragment.mOpenSource == 1) 1 else 2
                fragment.clickAddButton()
            }
            R.id.pa_picker_detail_bt_add_to_pa -> {
                fragment.mAddWidgetToWhere = 1
                fragment.clickAddButton(isAddToPA = true)
            }
            R.id.pa_picker_detail_bt_add_to_home -> {
                fragment.mAddWidgetToWhere = 2
                fragment.clickAddButton()
            }
            R.id.btn_view_more -> {
                fragment.getFragmentNavigator()?.onBackStackPop(1004)
                if (!fragment.isNormalScreen()) {
                    ViewModelProvider(fragment.requireActivity())[CardStateViewModel::class.java]
                        .setLoadingState(9)
                }
            }
        }
    }
}
