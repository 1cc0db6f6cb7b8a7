/*
 * Request body for app suggestions, whose only content is info.adInfo.
 */
package com.miui.personalassistant.service.servicedelivery.repository

import android.provider.MiuiSettings
import android.provider.Settings

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.NetworkUtils2

class AppSuggestRequestParams() {
    /**
     * 请求信息，其中adInfo存放广告的信息
     */
    var info = Info()

    /**
     * Every field is read once, when the object is built, so each new AppSuggestRequestParams
     * captures the current ad settings, IP, user agent and screen size. isSystemAdEnable is null
     * when the global setting is absent.
     */
    class AdInfoReq {
        var isPersonalizedAdEnabled: Boolean? =
            MiuiSettings.Ad.isPersonalizedAdEnabled(PAApplication.instance.contentResolver)
        var isSystemAdEnable: String? =
            Settings.Global.getString(PAApplication.instance.contentResolver, "passport_ad_status")
        var ip: String? = NetworkUtils2.getIp(PAApplication.instance)
        var ua: String = NetworkUtils2.getUserAgent()
        var screenWidth = DeviceUtils2.getScreenWidth()
        var screenHeight = DeviceUtils2.getScreenHeight()
    }

    class Info {
        val adInfo = AdInfoReq()
    }
}
