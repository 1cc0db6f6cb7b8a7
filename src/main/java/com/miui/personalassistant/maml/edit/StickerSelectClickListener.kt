/*
 * Handles a click for one of two targets chosen by type. Type 0 confirms a sticker selection in
 * MamlSelectStickersFragment and then leaves the screen. Any other type passes the non-null view
 * to EditDateSetView.onRepeatAreaClicked.
 */
package com.miui.personalassistant.maml.edit

import android.view.View
import app.home.state.CardStateViewModel
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditDateSetView
import editviewmodel.EditMamlViewModel

class StickerSelectClickListener(
    private val target: Any?,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val target = target as MamlSelectStickersFragment
                val index = target.selectIndex
                // A negative selectIndex makes the click do nothing: it neither stores the index
                // nor goes back.
                if (index >= 0) {
                    // Stored in a class-level field, so the index outlives this fragment instance.
                    MamlSelectStickersFragment.sSpanCache = index
                    // Only the two known view model types receive the value 8; any other type goes
                    // straight to the back press.
                    when (val viewModel = target.viewModel) {
                        is CardStateViewModel -> {
                            viewModel.setLoadingState(8)
                        }

                        is EditMamlViewModel -> {
                            viewModel.fragmentActions.value = 8
                        }
                    }
                    target.activity?.onBackPressed()
                }
            }
            else -> (target as EditDateSetView).onRepeatAreaClicked(v!!)
        }
    }

}
