/*
 * Holds the CardApi client and builds the request objects for it. createCardRequest stamps a
 * request id and the current time onto a DorvovexCardRequest. It then fills the request with user,
 * location, environment and default-event data from the other builders, plus a single intent.
 * Several of these values are constants rather than readings from the device or account.
 */
package com.miui.personalassistant.network.zalneza

import network2.CardApi
import android.os.Build
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.XiaomiAccountUtil
import com.xiaomi.ai.soulmate.api.intent.Intent
import com.xiaomi.ai.soulmate.api.request.EnvironmentInfo
import com.xiaomi.ai.soulmate.api.request.LocationEventType
import com.xiaomi.ai.soulmate.api.request.LocationProperty
import com.xiaomi.ai.soulmate.api.request.DorvovexCardRequest
import com.xiaomi.ai.soulmate.api.request.UserEvent
import com.xiaomi.ai.soulmate.api.request.UserEventCase
import com.xiaomi.ai.soulmate.api.request.UserInfo
import com.miui.personalassistant.service.zalneza.dorvovex.comm.NetConstants

object ZalneZaCardInfoRepository {

    val api: CardApi =
        ApiClientFactory.createService(CardApi::class.java, NetConstants.getBaseUrl())

    fun createUserInfo(): UserInfo {
        return UserInfo().apply {
            deviceId = DeviceIds.getDeviceId(PAApplication.instance)
            userId = XiaomiAccountUtil.getXiaomiAccountName(PAApplication.instance)
            maskUserId = ""
            // Removes characters in the range U+4E00 to U+9FA5 (CJK ideographs), so a model name
            // containing Chinese text keeps only its other characters.
            userAgent = DeviceUtil2.getUserAgent(PAApplication.instance).replace(Regex("[\\u4e00-\\u9fa5]"), "")
            appId = "YOUR_APP_ID"
            iotAccessToken = "YOUR_APP_ID"
            clientIp = ""
        }
    }

    fun createCardRequest(requestId: String, intent: Intent) = DorvovexCardRequest().apply {
        setRequestId(requestId)
        timestamp = System.currentTimeMillis()
        locationProperty = createLocationProperty()
        environmentInfo = createEnvironmentInfo()
        userInfo = createUserInfo()
        userEvent = createDefaultUserEvent()
        // The list always holds exactly the one intent passed in.
        intents = arrayListOf(intent)
    }

    fun createDefaultUserEvent(): UserEvent {
        Log.i("ZalneZa_CardInfoRepository", "getDefaultEvent")
        return UserEvent().apply {
            // Every location case is set to UNKNOWN under the Default event type, so no home or
            // company state is reported.
            eventCase = LocationEventType.Default
            home_accurate = UserEventCase.UNKNOWN
            home_nearby = UserEventCase.UNKNOWN
            company_accurate = UserEventCase.UNKNOWN
            company_nearby = UserEventCase.UNKNOWN
        }
    }

    fun createLocationProperty() = LocationProperty().apply {
        // The coordinates and permission flags are fixed values, not read from location services.
        longitude = 114.49701
        latitude = 30.495009
        locationProvider = 0
        backgroundLocation = 0
        coarseLocation = 0
        fineLocation = 0
    }

    fun createEnvironmentInfo(): EnvironmentInfo {
        return EnvironmentInfo().apply {
            // Foldable is checked before pad, so a device that matches both reports fold. Anything
            // unmatched falls back to phone.
            this.terminal = when {
                DeviceUtil2.isFoldableDevice() -> "fold"
                DeviceUtil2.isPad() -> "pad"
                DeviceUtil2.isPhone() -> "phone"
                else -> "phone"
            }
            this.androidVersion = Build.VERSION.RELEASE
            // The app version, language, country and MIUI version fields are fixed. Only the
            // Android release, model and device come from Build.
            this.assistantVersion = 10086L
            this.language = "zh"
            this.country = "CN"
            this.miuiVersion = "14"
            this.miuiVersionName = "V140"
            this.phoneModel = Build.MODEL
            this.phoneDevice = Build.DEVICE
        }
    }
}
