/*
 * Fills the filter popup's list with the current group's items and hands layout choice, holder
 * creation and binding to the FilterWindowHelper. A freshly inflated row keeps its holder in the
 * view tag, so recycled rows reuse it. selectPosition is passed to every bind together with the
 * row position.
 */
package app.picker.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import filter.FilterWindowHelper

/**
 * 专为过滤条目适配的Adapter
 */
class FilterPopupAdapter<D, VH : ItemViewHolder2, IB : FilterWindowHelper<D, VH>>(
    val layoutInflater: LayoutInflater,
    val mItemBind: IB
) : BaseAdapter() {

    var items: List<D>? = null
    var selectPosition = 0

    override fun getCount(): Int = items?.size ?: 0

    override fun getItem(position: Int): D? = items?.get(position)

    override fun getItemId(position: Int) = -1L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: parent.run {
            val layoutRes = mItemBind.itemLayoutRes(context)
            layoutInflater.inflate(layoutRes, this, false).apply {
                tag = mItemBind.createItemHolder(this)
            }
        }

        @Suppress("UNCHECKED_CAST")
        val holder = view.tag as VH
        // items!! holds here because getCount reports 0 while items is null, so no row is
        // requested then.
        mItemBind.onBindItem(position, selectPosition, items!![position], holder)
        return view
    }
}
