package com.miui.personalassistant.travelservice.datacenter.bean

import com.google.gson.annotations.SerializedName

/**
 *  携程SDK通过手机尾号解绑行程数据返回的数据类
 *  errorMsg SDK的请求错误信息
 *  succFlag 是否请求成功的标志
 */
data class SDKUnbindBean (
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("succ_flag") val succFlag: String,
    val data: Boolean? = null,
)
