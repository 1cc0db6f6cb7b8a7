/*
 * Links grouped filter data to a FilterLayout's item views and a drop-down FilterPopupWindow.
 * attachToFilterLayout must run first to build the popup. notifyDataChange then stores the groups
 * and one selected index per group. Binding an item installs a click handler that tells the
 * layout's listener and, after the tap timeout, fills the popup with that group and shows it under
 * the item. The popup is rebuilt on day/night change, and on fold changes it is dismissed and may
 * be reopened.
 */
package com.miui.personalassistant.picker.views.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.miui.personalassistant.utils.click.ClickUtils

open class FilterAdapter<D, VH : FilterViewHolder, IB : PopSelectItemBindHelper<D, VH>> internal constructor(
    val mItemHelper: FilterItemHelper<D>,
    private val popSelectItemBindHelper: IB
) {

    /**
     * Holds one selected index per group; it is reset by notifyDataChange and overwritten whenever
     * an item is bound.
     */
    private val mSelectPositions = mutableListOf<Int>()
    private var mData: List<List<D>>? = null

    private var mFilterPopupWindow: FilterPopupWindow<D, VH, IB>? = null
    private var mFilterLayout: FilterLayout? = null
    private var mLastClickFilterItemView: View? = null

    var mFilterDataObserver: FilterDataObserver? = null

    /**
     * 数据变化的时候，需要调用
     */
    fun notifyDataChange(datas: List<List<D>>, selectPositions: IntArray? = null) {
        mData = datas
        mSelectPositions.clear()
        // A non-null selectPositions needs at least datas.size entries; with null and three groups
        // the list becomes [0, 0, 0].
        repeat(datas.size) { index ->
            if (selectPositions == null) {
                mSelectPositions.add(0)
            } else {
                mSelectPositions.add(selectPositions[index])
            }
        }
        // The observer gets the array as passed, so null here means every group starts at 0.
        mFilterDataObserver?.onDataChanged(selectPositions)

    }

    fun getMData(): List<List<D>>? {
        return mData
    }

    internal fun onBindItemData(groupPosition: Int, position: Int, itemView: View) {
        if (mData != null) {
            // Binding records this position as the group's selection; nothing happens while no
            // data is set.
            mSelectPositions[groupPosition] = position
            onBindItemData(groupPosition, position, mData!![groupPosition][position], itemView)
        }
    }

    /**
     * Overrides must call super, or the item gets no click handler and no helper binding.
     */
    @CallSuper
    open fun onBindItemData(groupPosition: Int, position: Int, data: D, itemView: View) {
        ClickUtils.setOnIntervalClickListener(1000, itemView) {
            onItemClick(groupPosition, position, itemView)
            // Kept so that onGartaRioChange can click the same item again.
            mLastClickFilterItemView = itemView
        }
        mItemHelper.onBindItemData(groupPosition, position, data, itemView)
    }

    open fun onCreateItemView(
        viewType: Int,
        parent: ViewGroup,
        layoutInflater: LayoutInflater
    ): View {
        return mItemHelper.onCreateItemView(viewType, parent, layoutInflater)
    }

    internal fun onCreateItemView(
        groupPosition: Int,
        position: Int,
        parent: ViewGroup,
        layoutInflater: LayoutInflater
    ): View {
        // The view type comes from the overridable getItemViewType before the call goes to the
        // open overload.
        return onCreateItemView(
            getItemViewType(groupPosition, position),
            parent,
            layoutInflater
        )
    }

    open fun getItemViewType(groupPosition: Int, position: Int): Int {
        return mItemHelper.getItemViewType(groupPosition, position)
    }


    /**
     * Clicks can only open a popup after this runs, since onItemClick does nothing while
     * mFilterLayout is null.
     */
    internal fun attachToFilterLayout(filterLayout: FilterLayout) {
        val context = filterLayout.context
        val filterPopupWindow = FilterPopupWindow(context, popSelectItemBindHelper)
        filterPopupWindow.filterLayout = filterLayout
        mFilterPopupWindow = filterPopupWindow
        mFilterLayout = filterLayout

    }

    fun dismissFilterPopupWindow() {
        mFilterPopupWindow?.dismiss()
    }

    fun onDayNightModeChange() {
        mFilterPopupWindow?.dismiss()
        mFilterLayout?.apply {
            val context = this.context
            // A new popup is built from the layout's current context to replace the dismissed one.
            val filterPopupWindow = FilterPopupWindow(context, popSelectItemBindHelper)
            filterPopupWindow.filterLayout = this
            mFilterPopupWindow = filterPopupWindow
        }
    }

    fun onGartaRioChange(isFolded: Boolean, shouldPerformClick: Boolean) {
        // Acts only if an item was clicked before and its popup is showing now.
        if (mLastClickFilterItemView == null) {
            return
        }
        if (mFilterPopupWindow != null && mFilterPopupWindow!!.isShowing) {
            mFilterPopupWindow?.dismiss()
            if (shouldPerformClick && mLastClickFilterItemView != null) {
                // 折叠状态变化后重新点击上次点击的条目
                mLastClickFilterItemView?.apply {
                    // The click is posted so it runs after the dismiss, going back through
                    // onItemClick to reopen the popup.
                    post {
                        performClick()
                    }
                }
            }
        }
    }

    internal fun onItemClick(groupPosition: Int, position: Int, view: View) {
        mFilterLayout?.onFilterSelectListener?.onItemClick(groupPosition, position)
        //选择之后延迟弹出popWin
        mFilterLayout?.postDelayed({
            // mData is read when the delayed task runs, so a data change in the meantime is what
            // gets shown; if it is null, nothing opens.
            val data = mData
            if (data != null) {
                mFilterPopupWindow?.apply {
                    val groupData = data[groupPosition]
                    groupIndex = groupPosition
                    selectedPosition = position
                    popupAdapter.data = groupData
                    popupAdapter.selectedPosition = position
                    popupAdapter.notifyDataSetChanged()
                }
                mFilterPopupWindow?.showAsDropDown(view)
            }
        }, ViewConfiguration.getTapTimeout().toLong())
    }

}
