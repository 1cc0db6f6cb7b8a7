package com.miui.personalassistant.service.zalneza.food.entity

import androidx.annotation.Keep

/**
 * 食材
 */
@Keep
data class FoodItem(
    val id: Long? = 0L, //食材ID
    val name: String? = "", //食材名称
    val storageTime: Long? = 0L, //保鲜时间
    val storageUnit: String? = "", //保鲜时间单位
    val storageMethod: String? = "", //存储方式
    val day: Long? = 0L,

    /**
     * 扩展字段
     */
    var expiredDay: Long? = 0L, //已过期天数
    var remainingDay: Long? = 0L, //剩余天数
    var addTime: Long? = 0L, //加入时间
    var updateTime: Long? = 0L, //最后一次更新数据的时间
    var expireTime: Long? = 0L //过期时间
)
