/*
 * Translates DiffUtil list updates into BaseQuickAdapter notifications, adding the header count to
 * every position because adapter rows start after the headers; for example, with two headers an
 * insert at 0 notifies row 2.
 */
package app.diff

import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter

class AdapterUpdateCallback(val adapter: BaseQuickAdapter<*, *>) : ListUpdateCallback {
    override fun onInserted(position: Int, count: Int) {
        adapter.notifyItemRangeInserted(adapter.getHeaderLayoutCount() + position, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        // When the load-more module's d() returns true and the adapter reports zero items, one
        // extra row past the removed range is also notified as removed.
        if (adapter.mLoadMoreModule?.d() == true && adapter.getItemCount() == 0) {
            adapter.notifyItemRangeRemoved(adapter.getHeaderLayoutCount() + position, count + 1)
        } else {
            adapter.notifyItemRangeRemoved(adapter.getHeaderLayoutCount() + position, count)
        }
    }

    override fun onChanged(position: Int, count: Int, payload: Any?) {
        adapter.notifyItemRangeChanged(adapter.getHeaderLayoutCount() + position, count, payload)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        adapter.notifyItemMoved(
            adapter.getHeaderLayoutCount() + fromPosition,
            adapter.getHeaderLayoutCount() + toPosition
        )
    }

}
