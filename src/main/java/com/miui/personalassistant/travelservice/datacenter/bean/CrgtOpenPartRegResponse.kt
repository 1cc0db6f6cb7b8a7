/*
 * Response body for the openPartReg request, reusing the shared code, success and errmsg envelope
 * with data typed as OpenPartReq.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * openPartReg    响应参数实体
 */
class CrgtOpenPartRegResponse : CrgtResponseBaseBean<CrgtOpenPartRegResponse.OpenPartReq>() {
    data class OpenPartReq(
            val deadline: Long,
            val expiresTime: Long,
            val token: String
    )
}
