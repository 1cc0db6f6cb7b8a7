/*
 * Callback from a filter pop-up to its host about selection and selectability.
 */
package com.miui.personalassistant.picker.views.filter

interface FilterPopupSelectListener {
    /**
     * 筛选Item被选择
     */
    fun onPopItemSelected(position: Int, selection: Int)

    fun isFilterSelectable(): Boolean
}
