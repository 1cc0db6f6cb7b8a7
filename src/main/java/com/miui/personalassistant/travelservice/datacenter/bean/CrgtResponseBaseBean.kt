/*
 * Generic response envelope holding code, success, typed data and errmsg; other classes can read
 * these fields but not set them.
 */
package com.miui.personalassistant.travelservice.datacenter.bean

/**
 * 网络请求返回数据实体
 */
open class CrgtResponseBaseBean<T> {
    val code = -1
    var success = false
        private set
    var data: T? = null
        private set
    var errmsg: String? = null
        private set
}
