/*
 * Mutable holder for one intention record: ids and timestamps, origin, targets, slot parameters,
 * time periods, fact-or-prediction kind, labels, tracking data and ranking. Every field starts at
 * a non-null default, so a new object is complete before anything is assigned.
 */
package com.miui.personalassistant.service.zalneza.common.entity.intention

import java.util.ArrayList
import java.util.LinkedHashMap

class IntentionData {
    // 事件或意图的标识
    var instanceId: String = ""
    var factTime:Long = 0
    var createTime:Long = 0
    var uniqueId:String =""

    var sourceType: IntentionSource = IntentionSource.CLIENT//意图来源，端侧为0，云侧为1
    // 用户意图或通用意图
    var intentionType:IntentionType = IntentionType.USER
    // 目标列表
    var target:List<IntentionTarget> = ArrayList()
    
    /**
     * Separate from sourceType; holds a package name and a raw source int.
     */
    var source = IntentionSourceData()
    
    // 槽位参数列表
    var slots: MutableMap<String, String> = LinkedHashMap()
    var periodList:MutableList<IntentionPeriod> = ArrayList()
    // 事件类型，事实或预测
    var eventType = IntentionEventType.FACT
    
    var property = IntentionProperty()
    
    var extraInfo = IntentionExtraInfo()
    
    var ranking = IntentionRanking()
}
