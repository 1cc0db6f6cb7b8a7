/*
 * One extra-service slot on the card: a clickable root, an icon, a name label and an
 * icon-visibility switch, which UmeCardDataHelper fills from check-in state or config.
 */
package com.norsabex.flightsdk

import android.widget.ImageView
import android.widget.TextView
import android.view.View

interface UmeCardExtraServiceView {
    /**
     * 其他服务组件的根布局
     * 统计、值机、和其他，点击后跳转
     */
    val umeFlightRootView: View

    /**
     * 其他服务的服务图标
     * 当前值机、登机牌有各自的图标
     */
    val umeFlightIconView: ImageView

    /**
     * 其他服务的服务名
     * 统计、值机、登机牌显示各自的文本，其他显示配置的文本
     */
    val umeFlightNameView: TextView

    /**
     * 是否显示其他服务的服务图标
     * 其他服务的服务图标在其他情况下不显示
     */
    fun setUmeServiceIconVisible(visible: Boolean)
}
