package com.norsabex.flightsdk.external.travelitem

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Item view holder
 * 本数据类定义了item内所有view的组合
 */
data class ItemViewHolder(
    // 布局的根view
    val itemView : View,
    // 卡片布局
    val cardLayout : RelativeLayout,
    // 航班类型图标
    val travelTypeIconView : ImageView,
    // 勾选框
    val checkView : CheckBox,
    // 航班基本信息布局，比如CA1234
    val travelInfoLayout : LinearLayout,
    // 航班号textview
    val travelNumberView : TextView,
    // 航班号，起降时间，起降机场的布局
    val travelActualInfoLayout : ConstraintLayout,
    // 第一行航班时间
    val travelDepartureTimeView : TextView,
    // 第二行出发地机场
    val travelDepartureStationView : TextView,
    // 第一行到达时间
    val travelArrivalTimeView : TextView,
    // 第一行到达的+1或-1时间
    val travelArrivalCrossDayView : TextView,
    // 第二行到达地机场
    val travelArrivalStationView : TextView,
    // 右侧航班更新状态图标布局
    val travelArrivalUpdateArrowLayout : FrameLayout,
    // 右侧航班更新状态图标
    val travelArrivalUpdateArrow : ImageView,
    // 勾选后出现的布局，含显示文本与装饰图标
    val travelSelectArrivalLayout : LinearLayout,
    // 勾选出发的文本view
    val travelSelectArrivalTextView : TextView,
    // 勾选出发的装饰图标
    val travelSelectArrivalImageView : ImageView,
    // 数据源文本
    val travelDataSourceView : TextView,
)
