package com.norsabex.flightsdk.internal

/**
 * 编辑接口
 */
interface UmeEditAchieve {
    /**
     * 进 出 编辑模式
     * @param isEditMode isEditMode
     */
    fun setEditMode(isEditMode: Boolean)

    /**
     * 标记选中状态
     */
    fun select(isSelected: Boolean)
}
