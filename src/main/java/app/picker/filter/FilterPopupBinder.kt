/*
 * Holds the filter groups, the selected child of each group and the popup window for one
 * FilterLayout. attachToFilterLayout must run first. After that, an item click wired in
 * onBindItemData notifies the layout's listener and, once the tap timeout has passed, fills the
 * popup adapter with that group's items and shows it below the clicked view. notifyDataChange
 * replaces the groups, and day/night or fold changes close or rebuild the popup.
 */
package app.picker.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.miui.personalassistant.picker.views.filter.FilterLayout
import com.miui.personalassistant.utils.click.ClickUtils.setOnClickAction
import filter.FilterPopupWindow
import filter.FilterWindowHelper

/**
 * 用于维护过滤PopupWindow一切必要数据
 */
open class FilterPopupBinder<D, VH : ItemViewHolder2, IB : FilterWindowHelper<D, VH>>(

    /**
     * 负责过滤条目的创建与绑定
     */
    val mItemHelper: ItemHelper<D>,

    /**
     * 弹出PopupWindow窗口
     */
    private val popSelectItemBindHelper: IB
) {

    private var mFilterPopupWindow: FilterPopupWindow<D, VH, IB>? = null
    private var mFilterLayout: FilterLayout? = null

    /**
     * 数据接口,用于传递filter侧的数据接口
     */
    var mFilterDataObserver: OnDataChangedListener? = null

    /**
     * 最后一次点击的过滤条目View
     */
    private var mLastClickFilterItemView: View? = null
    var mData: List<List<D>>? = null
        private set
    /**
     * One selected child index per group, kept the same length as mData by notifyDataChange.
     */
    private var mSelectPositions: MutableList<Int> = ArrayList()

    /**
     * When selectPositions is given it needs at least one entry per group, or indexing throws.
     * When it is null every group starts at 0, so three groups give [0, 0, 0]. The listener
     * receives the array exactly as passed, which may be null.
     */
    fun notifyDataChange(data: List<List<D>>, selectPositions: IntArray? = null) {
        mData = data
        mSelectPositions.clear()
        for (i in data.indices) {
            if (selectPositions == null) {
                mSelectPositions.add(0)
            } else {
                mSelectPositions.add(selectPositions[i])
            }
        }
        mFilterDataObserver?.onDataChanged(selectPositions)
    }

    /**
     * Overrides must call through, or the item loses both its click handling and the helper's
     * binding.
     */
    @CallSuper
    open fun onBindItemData(groupPosition: Int, childPosition: Int, item: D, itemView: View) {
        // The view is recorded after the click is handled, so onGartaRioChange can replay it.
        setOnClickAction(1000, itemView) {
            onItemClick(groupPosition, childPosition, itemView)
            mLastClickFilterItemView = itemView
        }
        mItemHelper.onBindItemData(groupPosition, childPosition, item, itemView)
    }

    /**
     * Records childPosition as the group's selection before binding, and does nothing until
     * notifyDataChange has set mData.
     */
    internal fun onBindItemData(groupPosition: Int, childPosition: Int, itemView: View) {
        mData?.let { list ->
            mSelectPositions[groupPosition] = childPosition
            onBindItemData(
                groupPosition,
                childPosition,
                list[groupPosition][childPosition],
                itemView
            )
        }
    }

    open fun onCreateItemView(
        viewType: Int,
        viewGroup: ViewGroup,
        layoutInflater: LayoutInflater
    ): View {
        return mItemHelper.onCreateItemView(viewType, viewGroup, layoutInflater)
    }

    open fun getItemViewType(groupPosition: Int, childPosition: Int): Int {
        return mItemHelper.getItemViewType(groupPosition, childPosition)
    }

    /**
     * Goes through the open getItemViewType and onCreateItemView, so a subclass override of either
     * one takes effect.
     */
    internal fun onCreateItemView(
        groupPosition: Int, childPosition: Int,
        viewGroup: ViewGroup, layoutInflater: LayoutInflater
    ): View {
        val type = getItemViewType(groupPosition, childPosition)
        return onCreateItemView(type, viewGroup, layoutInflater)
    }

    /**
     * Until this runs, mFilterPopupWindow stays null and clicks never show a popup.
     */
    internal fun attachToFilterLayout(filterLayout: FilterLayout) {
        mFilterPopupWindow = FilterPopupWindow(
            filterLayout.context,
            popSelectItemBindHelper
        ).apply {
            selectListener = filterLayout
        }
        mFilterLayout = filterLayout
    }

    /**
     * 使过滤Poopupwindow消失
     */
    fun dismissFilterPopupWindow() {
        mFilterPopupWindow?.dismiss()
    }

    /**
     * 夜间模式改变
     */
    fun onDayNightModeChange() {
        // The old window is dismissed and replaced by a new one. If no layout was ever attached,
        // no new window is created.
        mFilterPopupWindow?.dismiss()
        val filterLayout = mFilterLayout ?: return
        mFilterPopupWindow = FilterPopupWindow(
            filterLayout.context,
            popSelectItemBindHelper
        ).apply {
            selectListener = filterLayout
        }
    }

    /**
     * 折叠屏状态改变时关闭正在显示的过滤PopupWindow，必要时重新点击最后点击的过滤条目
     */
    fun onGartaRioChange(isFolded: Boolean, animate: Boolean) {
        // Acts only after an item has been clicked, and only while the popup is showing.
        if (mLastClickFilterItemView == null) {
            return
        }
        if (mFilterPopupWindow?.isShowing == true) {
            mFilterPopupWindow?.dismiss()
            if (animate) {
                // Posting the click lets the dismissal finish first. The replayed click goes
                // through onItemClick and reopens the popup.
                mLastClickFilterItemView?.let { view -> view.post { view.performClick() } }
            }

        }
    }

    /**
     * 点击条目事件
     */
    internal fun onItemClick(groupPosition: Int, childPosition: Int, view: View) {
        // The listener hears about the click at once, but the popup is filled and shown only after
        // the tap timeout. If the data or the window is missing by then, nothing is shown.
        mFilterLayout?.selectListener?.onItemClick(groupPosition, childPosition)
        mFilterLayout?.postDelayed({
            val data = mData ?: return@postDelayed
            val popupWindow = mFilterPopupWindow ?: return@postDelayed
            val filterItemDataList = data[groupPosition]
            popupWindow.selectedGroupPosition = groupPosition
            //选择的位置
            popupWindow.selectedIndex = childPosition
            // The adapter gets the clicked group's list, with the clicked child as its selection,
            // before it is refreshed.
            popupWindow.adapter.apply {
                items = filterItemDataList
                selectPosition = childPosition
                notifyDataSetChanged()
            }
            popupWindow.showAsDropDown(view)
        }, ViewConfiguration.getTapTimeout().toLong())
    }

    companion object {
        /** Replays a click on a filter item view (posted after a fold change closed the popup). */
        @JvmStatic
        fun clickView(view: View) {
            view.performClick()
        }
    }
}
