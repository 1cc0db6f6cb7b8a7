package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * 通讯token
 */
data class CrgtTokenBean(
        val token: String?,
        val expiresTime: Int,
        val deadline: Long

)
