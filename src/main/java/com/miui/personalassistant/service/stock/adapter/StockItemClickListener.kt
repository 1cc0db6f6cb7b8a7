/*
 * Handles clicks on a stock row's arrow and delete icons, which differ by view id. It reads the
 * row position from the view's tag, written by StockSettingAdapter when it binds the row. An arrow
 * click removes the stock from this adapter's list only if the data-change listener allows it, and
 * shows a limit toast otherwise. A delete click either opens a confirmation dialog or deletes the
 * row at once through adapter.onDeleteClick.
 */
package com.miui.personalassistant.service.stock.adapter

import android.view.View

import com.miui.personalassistant.R
import com.miui.personalassistant.service.shopping.pages.ui.fragment.EmptyDialogClickListener
import com.miui.personalassistant.utils.ToastUtils

import app.stock.ui.StockSettingClickListener

import com.miui.personalassistant.utils.FeatureFlags

import miuix.appcompat.app.AlertDialog

// 点击事件监听器
class StockItemClickListener(
    private val adapter: StockSettingAdapter
) : StockSettingAdapter.OnItemClickListener {

    override fun onItemClick(view: View) {
        when (view.id) {
            R.id.stock_ic_arrow -> {
                val context = view.context
                // The tag holds the bound position, and the cast throws if the tag is not an Int.
                val position = view.tag as Int
                val willChange = adapter.data[position]
                // The listener decides from the group's pinned flag, the stock and its position; a
                // false answer leaves the list untouched.
                if (adapter.dataChangeListener.canRemoveStock(
                        adapter.pinned,
                        willChange,
                        position
                    )
                ) {
                    adapter.data.remove(willChange)
                    adapter.notifyItemRemoved(position)
                    // Rows after the removed one shift up, so they are rebound to refresh their
                    // position tags; e.g. 5 rows, remove 1, leaves 4, so 3 rows from position 1
                    // are rebound.
                    adapter.notifyItemRangeChanged(position, adapter.data.size - position)
                } else {
                    ToastUtils.showToastText(context, context.getString(R.string.pa_stock_display_limit_alert))
                }
            }
            R.id.stock_ic_delete -> {
                // A tag that is not an Int gives null here, which skips the dialog path.
                val position = view.tag as? Int
                if (FeatureFlags.isDeleteConfirmEnabled && position != null) {
                    val stock = adapter.data[position]
                    // This context is assigned in the adapter's onCreateViewHolder, so it exists
                    // once any row has been created.
                    val context = adapter.context
                    val alert = AlertDialog.Builder(context).apply {
                        setTitle(
                            context.resources.getString(
                                R.string.pa_stock_delete_dialog_title,
                                stock.name
                            )
                        )
                        setMessage(R.string.pa_stock_delete_dialog_message)
                        setNegativeButton(
                            R.string.pa_stock_delete_dialog_negative,
                            EmptyDialogClickListener()
                        )
                        // Only a confirm press passes the adapter and the clicked view on to
                        // StockSettingClickListener; cancel does nothing further.
                        setPositiveButton(
                            R.string.pa_stock_delete_dialog_positive,
                            StockSettingClickListener(adapter, view)
                        )
                    }.create()
                    alert.show()
                } else {
                    // Without the flag or a position, the row is deleted right away.
                    adapter.onDeleteClick(view)
                }
            }
        }
    }
}
