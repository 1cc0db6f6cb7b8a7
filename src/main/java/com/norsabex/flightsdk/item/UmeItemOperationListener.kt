package com.norsabex.flightsdk.item

import android.view.View

/**
 * item绑定的监听器，用于向外部回调事件
 */
interface UmeItemOperationListener {
    /**
     * 监听选中状态变化，包括返回选中状态的View
     */
    fun onUmeSelectChanged(itemView: View, value: Boolean)

    /**
     * 监听编辑状态变化
     */
    fun onUmeEditModeChanged(value: Boolean)
}
