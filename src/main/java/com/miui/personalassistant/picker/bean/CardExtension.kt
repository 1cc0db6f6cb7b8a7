/*
 * Adds shared card state to the base extension: a network flag, an open-way value and a lazily
 * built view pool.
 */
package com.miui.personalassistant.picker.bean

import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.picker.core.bean.BaseCardExt

open class CardExtension : BaseCardExt() {

    /**
     * 设备网络是否连接
     */
    @get:JvmName("isNetworkConnected")
    var isNetworkConnected = false
        /**
         * Outside code can only read this flag, so it stays false unless this class sets it.
         */
        private set

    /**
     * 拾光页面打开的方式
     */
    val pageOpenWay: Int = -1

    /**
     * 在Card共用的RecycledViewPool
     */
    val sharedRecycledViewPool by lazy {
        RecyclerView.RecycledViewPool().apply {
            // View types 8 and 9 each keep up to eight recycled holders.
            setMaxRecycledViews(8, 8)
            setMaxRecycledViews(9, 8)
        }
    }

    var isCanPerformLongClick = true
}
