/*
 * Abstract hooks through which FilterPopupBinder creates item views by view type and binds group
 * and child data into them, plus a day/night hook. Subclasses supply the concrete layouts and
 * binding.
 */
package app.picker.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 过滤条目辅助类
 */
abstract class ItemHelper<D> {

    /**
     * @see FilterPopupBinder.onCreateItemView
     */
    abstract fun onCreateItemView(viewType: Int, parent: ViewGroup, popupLayoutInflater: LayoutInflater): View

    /**
     * 获取条目类型
     *
     * @see FilterPopupBinder.onCreateItemView
     */
    open fun getItemViewType(groupPosition: Int, childPosition: Int): Int = -1

    abstract fun onDayNightModeChange(holderView: View)

    /**
     * @see WindowHelper.onBindItem
     */
    abstract fun onBindItemData(groupPosition: Int, childPosition: Int, item: D, holderView: View)
}
