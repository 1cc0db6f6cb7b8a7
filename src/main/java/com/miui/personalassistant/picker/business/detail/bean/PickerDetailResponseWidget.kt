/*
 * Holds one widget's detail entry: fixed display and size data, plus install status, process flag
 * and edit options that stay mutable so callers can change them after construction.
 */
package com.miui.personalassistant.picker.business.detail.bean

import android.os.Bundle

data class PickerDetailResponseWidget(
    val widgetProviderName: String,        //卡片的包名/类名
    val widgetTitle: String,               //卡片的名称
    val desc: String,                 //卡片描述
    val lightPreviewUrl: String,                //卡片白天的图片预览
    val darkPreviewUrl: String,                //卡片夜晚的图片预览
    val sort: Int,                   //卡片的排列顺序
    val appWidgetWidth: Int,               //卡片宽大小
    val appWidgetHeight: Int,              //卡片高大小
    val editConfig: List<EditConfigContent>?,            //配置信息
    /**
     * 卡片安装状态
     */
    var installStatus: Int,
    var isIndependentProcessWidget: Boolean = false, //是否独立进程的卡片
    var customEditOptions: Bundle? = null,
) {
    /**
     * Declared in the class body, so equals, hashCode, toString and copy leave it out, and a copy
     * always starts at false.
     */
    var isRealEditable: Boolean = false
}
