package com.miui.personalassistant.travelservice.focusnotification

/**
 * 定义通知文案数据集合
 */
data class TravelNotificationDescription(
    var delayTrip: String = "",                 // 延误行程文案
    var status: String = "",                    // 行程状态文案数据
    var travelNoInfo: String = "",              // 航班号
    var travelActionButton: String = "",        // 行程动作按钮文案
    var deptInfo: String = "",                  // 出发时间文案
    var arrivalInfo: String = "",               // 到达时间文案
    var statusInfo: String = "",                // 主要状态信息
    var statusInfoSec: String = "",             // 次要状态信息
    var authInfo: String = "",                  // 授权更新信息
    var trainTip: String = "",
)
