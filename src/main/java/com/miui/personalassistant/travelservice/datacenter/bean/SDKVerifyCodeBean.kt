/*
 * Gson-mapped response of a verification-code request. The snake_case JSON keys map to errorMsg
 * and succFlag, and data defaults to null.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import com.google.gson.annotations.SerializedName

/**
 *  携程SDK通过验证码确认用户身份返回的数据类
 *  errorMsg SDK的请求错误信息
 *  succFlag 是否请求成功的标志
 *  data 验证码
 */
data class SDKVerifyCodeBean(
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("succ_flag") val succFlag: String,
    val data: VerifyCode? = null,
) {

    data class VerifyCode(
        val code: String
    )
}
