package com.norsabex.flightsdk.item

/**
 * 选中操作，用于回调外部的编辑操作
 */
interface UmeItemCheckOperation {
    /**
     * 选择事件
     * @param value true 选中；false 未选中
     */
    fun selectUmeItem(value: Boolean)

    /**
     * 响应编辑状态
     * @param value  true 编辑状态；false 非编辑状态
     */
    fun setEditMode(value: Boolean)

    /**
     * 是否选中
     */
    fun isItemSelected(): Boolean

    /**
     * 设置选中事件回调
     */
    fun setOperationListener(listener: UmeItemOperationListener?)
}
