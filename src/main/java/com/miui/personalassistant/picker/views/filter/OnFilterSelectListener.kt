/*
 * Host callbacks for filter views: whether taps may change filters, selection changes and item
 * clicks.
 */
package com.miui.personalassistant.picker.views.filter

interface OnFilterSelectListener {
    /**
     * 用户的点击动作是否可以触发筛选条件切换
     */
    fun isFilterSelectable(): Boolean

    /**
     * 筛选Item被选择
     */
    fun onSelectChange(position: Int, selection: Int)

    fun onItemClick(position: Int, selection: Int)
}
