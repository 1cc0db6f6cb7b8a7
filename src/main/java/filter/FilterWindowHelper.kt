/*
 * Supplies a filter popup's item layout, item holders and per-item binding, given the selected
 * position.
 */
package filter

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes

interface FilterWindowHelper<D, VH : BaseFilterViewHolder> {

    @LayoutRes
    fun itemLayoutRes(context: Context): Int

    fun onBindItem(position: Int, selectedPosition: Int, item: D, holder: VH)

    fun createItemHolder(itemView: View): VH

}
