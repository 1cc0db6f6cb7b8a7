/*
 * Handles a long press on a product row to drive multi-select deletion. The first long press
 * enters multi-choice mode with that row selected, and later ones toggle rows in the view model's
 * selectedIds, up to productLimit. The state lives in the fragment (isMulChoiceMode, actionMode,
 * delete button) and its view model, so this listener only changes them and asks the adapter to
 * redraw. Nothing happens while the network is disconnected.
 */
package app.ui.switchcontrol

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.pages.ui.adapter.ShoppingProductAdapter
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingDeleteClickListener
import com.miui.personalassistant.utils.NetworkUtils2
import com.miui.personalassistant.utils.ToastUtils
import miuix.internal.util.ViewUtils

class ProductLongClickListener(
    val adapter: ShoppingProductAdapter,
    val position: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val fragment = adapter.callbackFragment!!
        // An offline long press is still consumed, because the method returns true below without
        // touching the selection.
        if (NetworkUtils2.isNetworkConnected(fragment.activity)) {
            if (fragment.isMulChoiceMode) {
                if (fragment.getShoppingViewModel().selectedIds.contains(
                        position
                    )
                ) {
                    fragment.getShoppingViewModel().selectedIds.remove(position)
                } else {
                    // Adding is refused once the selection is full. With productLimit 3 and three
                    // rows selected, a fourth press shows the toast and returns early, which skips
                    // the redraw and updateMulChoiceMode.
                    if (fragment.getShoppingViewModel().selectedIds.size >= fragment.getShoppingViewModel().productLimit) {
                        ToastUtils.showToastText(
                            fragment.activity,
                            fragment.getString(R.string.pa_shopping_page_product_delete_limit)
                        )
                        return true
                    } else {
                        fragment.getShoppingViewModel().selectedIds.add(position)
                    }
                }
                fragment.adapter.notifyItemChanged(position)
            } else {
                // Starting fresh drops any earlier selection so the pressed row is the only one
                // selected. The whole list is then redrawn because every row must switch into
                // selection mode.
                fragment.getShoppingViewModel().selectedIds.clear()
                fragment.isMulChoiceMode = true
                fragment.getShoppingViewModel().selectedIds.add(position)
                fragment.adapter.apply {
                    selectionMode = true
                    selectedPositions = fragment.getShoppingViewModel().selectedIds
                    notifyDataSetChanged()
                }
                fragment.actionMode = fragment.requireActivity().startActionMode(fragment.previewHelper)
                fragment.deleteButton.apply {
                    visibility = View.VISIBLE
                    if (ViewUtils.d(fragment.activity)) {
                        fragment.deleteImage.setImageResource(R.drawable.miuix_action_icon_delete_dark)
                    } else {
                        fragment.deleteImage.setImageResource(R.drawable.miuix_action_icon_delete_light)
                    }
                    setOnClickListener(ShoppingDeleteClickListener(fragment, 0))
                }
            }
            fragment.updateMulChoiceMode()
        }
        return true
    }
}
