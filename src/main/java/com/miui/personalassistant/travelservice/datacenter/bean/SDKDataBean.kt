/*
 * Gson-mapped response of a travel query. data is null by default and, when present, wraps the
 * ticket list as CrgtTravelInfo items.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

import com.google.gson.annotations.SerializedName

/**
 *  携程SDK通过手机尾号验证查询行程数据返回的数据类
 *  errorMsg SDK的请求错误信息
 *  succFlag 是否请求成功的标志
 *  data 携程SDK通过验证获取到的行程数据
 */
data class SDKDataBean(
    @SerializedName("error_msg") val errorMsg: String,
    @SerializedName("succ_flag") val succFlag: String,
    val data: TicketData? = null,
) {

    data class TicketData(
        val tickets:List<CrgtTravelInfo>
    )
}
