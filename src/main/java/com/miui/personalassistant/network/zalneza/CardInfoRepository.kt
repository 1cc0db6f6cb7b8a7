/*
 * Assembles card requests for the card API and holds the service used to send them.
 * buildCardRequest is the entry point: it stamps the request ID and the current time, fills
 * location, environment, user info and event from the helper methods, and wraps the given intent
 * in a one-element list. Most fields come from fixed values. Only device model, device name,
 * Android release, user agent, OAID and account name are read at run time.
 */
package com.miui.personalassistant.network.zalneza

import android.os.Build
import android.util.Log

import com.miui.personalassistant.service.zalneza.dorvovex.comm.NetConstants

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.IdentifierHelper
import com.miui.personalassistant.utils.XiaomiAccountUtil

import com.xiaomi.ai.soulmate.api.intent.Intent
import com.xiaomi.ai.soulmate.api.request.EnvironmentInfo
import com.xiaomi.ai.soulmate.api.request.LocationEventType
import com.xiaomi.ai.soulmate.api.request.LocationProperty
import com.xiaomi.ai.soulmate.api.request.DorvovexCardRequest
import com.xiaomi.ai.soulmate.api.request.UserEvent
import com.xiaomi.ai.soulmate.api.request.UserEventCase
import com.xiaomi.ai.soulmate.api.request.UserInfo

import network2.CardApi

object CardInfoRepository {

    /**
     * Created once in init against the base URL from NetConstants, using the shared client.
     */
    val cardService: CardApi

    init {
        ApiClientFactory.getHttpClient()
        cardService = ApiClientFactory.createService(
            CardApi::class.java,
            NetConstants.getBaseUrl()
        )
    }

    fun getDefaultEvent(): UserEvent {
        Log.i("ZalneZa_CardInfoRepository", "getDefaultEvent")
        val event = UserEvent()
        // All four home and company flags start as UNKNOWN, paired with the Default event type.
        event.setHome_accurate(UserEventCase.UNKNOWN)
        event.setHome_nearby(UserEventCase.UNKNOWN)
        event.setCompany_accurate(UserEventCase.UNKNOWN)
        event.setCompany_nearby(UserEventCase.UNKNOWN)
        event.setEventCase(LocationEventType.Default)
        return event
    }

    //环境信息
    fun getEnvironmentInfo(): EnvironmentInfo {
        val envInfo = EnvironmentInfo()
        // Foldable is tested before pad, so a device that reports both gets fold. If no check
        // matches, the value stays phone.
        var terminal = "phone"
        if (DeviceUtils2.isFoldableDevice()) {
            terminal = "fold"
        } else if (DeviceUtils2.isPad()) {
            terminal = "pad"
        } else if (DeviceUtils2.isPhone()) {
            terminal = "phone"
        }
        envInfo.setTerminal(terminal)
        envInfo.setAndroidVersion(Build.VERSION.RELEASE)
        // Assistant version, language, country and system version are fixed here rather than read
        // from the device.
        envInfo.setAssistantVersion(10086)
        envInfo.setLanguage("zh")
        envInfo.setCountry("CN")
        envInfo.setMiuiVersion("14")
        envInfo.setMiuiVersionName("V140")
        envInfo.setPhoneModel(Build.MODEL)
        envInfo.setPhoneDevice(Build.DEVICE)
        return envInfo
    }

    fun getLocationProperty(): LocationProperty {
        val location = LocationProperty()
        // Coordinates and permission flags are fixed literals rather than a live location.
        location.setLongitude(114.49701)
        location.setLatitude(30.495009)
        location.setLocationProvider(0)
        location.setCoarseLocation(0)
        location.setFineLocation(0)
        location.setBackgroundLocation(0)
        return location
    }

    fun buildCardRequest(requestId: String, intent: Intent): DorvovexCardRequest {
        val cardRequest = DorvovexCardRequest()
        cardRequest.setRequestId(requestId)
        // The timestamp is taken when the request is built, in epoch milliseconds.
        cardRequest.setTimestamp(System.currentTimeMillis())
        cardRequest.setLocationProperty(getLocationProperty())
        cardRequest.setEnvironmentInfo(getEnvironmentInfo())
        cardRequest.setUserInfo(getUserInfo())
        cardRequest.setUserEvent(getDefaultEvent())
        val intents = ArrayList<Intent>()
        intents.add(intent)
        cardRequest.setIntents(intents)
        return cardRequest
    }

    fun getUserInfo(): UserInfo {
        val userInfo = UserInfo()
        userInfo.deviceId = IdentifierHelper.getOaid(PAApplication.instance)
        userInfo.userId = XiaomiAccountUtil.getXiaomiAccountName(PAApplication.instance)
        userInfo.maskUserId = ""
        userInfo.userAgent =
            DeviceUtils2.getUserAgent(PAApplication.instance).replace("[\\u4e00-\\u9fa5]".toRegex(),"")
        userInfo.appId = "YOUR_DORVOVEX_APP_ID"
        userInfo.setIotAccessToken("YOUR_DORVOVEX_APP_ID")
        userInfo.setClientIp("")
        return userInfo
    }
}
