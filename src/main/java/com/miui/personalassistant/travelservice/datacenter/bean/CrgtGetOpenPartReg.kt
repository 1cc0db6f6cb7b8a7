package com.miui.personalassistant.travelservice.datacenter.bean

/**
 *  加密字符串获取openPartReg    请求参数实体
 */
data class CrgtGetOpenPartReg(
        val corpId: String,
        val timeStamp: String,
        val sign: String

)
