/*
 * Long-press handler for a product row that drives the fragment's multi-choice deletion mode. The
 * first long press outside multi-choice resets the view model's selection to this row, switches
 * the adapter into multi-choice, starts the action mode and shows the delete button. Later long
 * presses toggle this row in the same selection set, capped at the view model's maximum. Every
 * branch that changes the selection ends by asking the fragment to refresh its multi-choice UI.
 */
package app.shopping

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.pages.ui.adapter.ShoppingProductAdapter
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingActionClickListener
import com.miui.personalassistant.utils.NetworkUtils
import com.miui.personalassistant.utils.ToastUtils
import miuix.internal.util.ViewUtils

class ProductItemLongClickListener(
    private val adapter: ShoppingProductAdapter,
    private val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(view: View): Boolean {
        val fragment = adapter.fragment!!
        // Offline, the press changes nothing, and returning true still consumes it, so no ordinary
        // click follows the long press.
        if (!NetworkUtils.isNetworkAvailable(fragment.activity)) {
            return true
        }
        if (!fragment.isMultiChoice) {
            // Clearing first drops any selection left from an earlier session, so only this row
            // starts selected.
            fragment.viewModel.selectedItems.clear()
            fragment.isMultiChoice = true
            fragment.viewModel.selectedItems.add(position)
            val productAdapter = fragment.adpater
            productAdapter.multiChoiceMode = true
            productAdapter.selectedItems = fragment.viewModel.selectedItems
            productAdapter.notifyDataSetChanged()
            fragment.actionMode = fragment.startActionMode(fragment.actionModeCallback)
            fragment.deleteButton.visibility = View.VISIBLE
            if (ViewUtils.d(fragment.activity)) {
                fragment.deleteImage.setImageResource(R.drawable.miuix_action_icon_delete_dark)
            } else {
                fragment.deleteImage.setImageResource(R.drawable.miuix_action_icon_delete_light)
            }
            fragment.deleteButton.setOnClickListener(
                ShoppingActionClickListener(
                    fragment,
                    0
                )
            )
            fragment.updateMulChoiceMode()
        } else if (fragment.viewModel.selectedItems.contains(this.position)) {
            fragment.viewModel.selectedItems.remove(this.position)
            fragment.adpater.notifyItemChanged(this.position)
            fragment.updateMulChoiceMode()
        } else if (fragment.viewModel.selectedItems.size >= fragment.viewModel.maxSelectCount) {
            ToastUtils.showToast(
                fragment.activity,
                fragment.getString(R.string.pa_shopping_page_product_delete_limit)
            )
        } else {
            fragment.viewModel.selectedItems.add(this.position)
            fragment.adpater.notifyItemChanged(this.position)
            fragment.updateMulChoiceMode()
        }
        return true
    }
}
