package com.miui.personalassistant.travelservice.item

import android.view.View
import android.widget.TextView

/**
 * 分组标题ViewHolder
 *
 * @property root 根布局
 * @property travelDateView 分组日期
 */
data class HeaderViewHolder(
    val root: View,
    val travelDateView: TextView,
)
