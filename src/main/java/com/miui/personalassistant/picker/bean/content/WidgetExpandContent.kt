/*
 * Holds one widget entry's content as mutable, mostly nullable fields that stay unset until
 * assigned. Three nested holders group app details, native widget details and maml details.
 * convertImplType reads only its arguments and turns type 1 into type 5 for providers listed in
 * WidgetController2.SERVICE_DELIVERY_PROVIDERS.
 */
package com.miui.personalassistant.picker.bean.content

import android.appwidget.AppWidgetProviderInfo
import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import widget.permission.WidgetBackgroundPermissionInfo
import widget.WidgetController2

class WidgetExpandContent {

    var appInfo: AppInfo? = null
    var providerInfo: AppWidgetProviderInfo? = null
    var widgetImplInfo: WidgetImplInfo? = null
    var mamlImplInfo: MamlImplInfo? = null
    var contentTitle: String? = null
    var contentSubTitle: String? = null
    var contentIcon: String? = null
    var abilityVersion: Int? = null
    var abilityCode: String? = null
    var implType: Int? = null
    var implUniqueCode: String? = null
    var style: Int? = null // 窗口卡片样式
    var originStyle: Int? = null //窗口卡片样式
    var resourcePath: String? = null //maml资源路径
    /**
     * Unlike most fields here it is non-null and starts at 0, so a check on it needs no null
     * guard.
     */
    var mamlInstallStatus = 0
    var lightPicture: String? = null
    var darkPicture: String? = null
    var customEditUri: String? = null
    var redPoint: RedPoint? = null
    var deeplink: String? = null
    var priceInCent: Long? = null
    /**
     * Starts as an empty string rather than null, so code that never sets it still reads a
     * non-null value.
     */
    var searchSource: String? = ""
    var adInfo: AdvertInfo? = null
    var permissionInfo: WidgetBackgroundPermissionInfo? = null

    class AppInfo {
        var installStatus: Int? = null
        var appName: String? = null
        var appPackage: String? = null
        var appVersionName: String? = null
        /**
         * Non-null, with -1 as the value before any version code is assigned.
         */
        var appVersionCode: Int = -1
        var appDownloadUrl: String? = null
        var appWidgetWidth: Int? = null
        var appWidgetHeight: Int? = null
        /**
         * These three strings default to empty instead of null, so callers can test with isEmpty
         * alone.
         */
        var appPublisherName: String = "" //开发者名称
        var appPermissionUrl: String = "" //权限列表页面
        var appPrivacyUrl: String = "" //隐私协议页面
    }

    class WidgetImplInfo {
        var name: String? = null
        var widgetProviderName: String? = null
        var widgetSize: String? = null
        var desc: String? = null
        /**
         * Non-null, starting at -1 until an id is assigned.
         */
        var appWidgetId: Int = -1
    }

    class MamlImplInfo {
        var desc: String? = null
        var canEdit: Int? = null
        //数量单位KB
        var mtzSizeInKb: Int? = null
        var configPath: String? = null
        var mamlHeight: Int? = null
        var mamlWidth: Int? = null
        var mamlDownloadUrl: String? = null
        var mamlVersion: Int? = null
        var mamlSize: String? = null
        var tag: String? = null
        var groupId: String? = null
        var cornerCutType: String? = null
        var tagName: String? = null
        var groupName: String? = null
        var productId: String? = null
        var productName: String? = null
        var appCloneType: Int? = null // 1: the widget belongs to the app's clone (second space)
    }

    //类型 1 且 provider 在 WidgetController2 的 SERVICE_DELIVERY_PROVIDERS 中时，转为类型 5
    fun convertImplType(implType: Int, widgetImplInfo: WidgetImplInfo?): Int {
        // The parameters shadow the fields of the same names, so the result must be stored by the
        // caller. For example, implType 1 with a null widgetImplInfo returns 1, and implType 2
        // returns 2 whatever the provider.
        if (implType == 1 && widgetImplInfo != null
                && widgetImplInfo.widgetProviderName in WidgetController2.SERVICE_DELIVERY_PROVIDERS) {
            return 5
        }
        return implType
    }
}
