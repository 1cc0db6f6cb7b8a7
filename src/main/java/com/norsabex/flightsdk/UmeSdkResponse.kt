/*
 * Holds an optional list of NorsaBexInfo entries, initialised to null.
 */
package com.norsabex.flightsdk

class UmeSdkResponse {

    // 移动端出发菜单
    val mobileCardInfoList: List<NorsaBexInfo>? = null
}
