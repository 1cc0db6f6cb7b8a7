package com.norsabex.flightsdk.item

/**
 * 编辑功能，用以与外部的交互
 */
interface UmeEditAchieve {
    /**
     * 选中item
     * @param value 是否选中
     */
    fun select(value: Boolean)

    /**
     * 设置编辑模式
     * @param value 编辑状态
     */
    fun setEditMode(value: Boolean)
}
