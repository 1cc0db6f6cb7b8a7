/*
 * An open, mutable advert description whose fields are all nullable and start as null, so an
 * instance may be only partly filled.
 */
package com.miui.personalassistant.stat.advert.bean

open class AdvertInfo {
    var id: Long? = null
    var componentAdType: String? = null //广告类型
    var targetType: Int? = null
    var clickMonitorUrls: ArrayList<String>? = null
    var viewMonitorUrls: ArrayList<String>? = null
    var parameters: AdParams? = null //追踪参数
    var ex: String? = null
    var actionUrl: String? = null
    var landingPageUrl: String? = null
}
