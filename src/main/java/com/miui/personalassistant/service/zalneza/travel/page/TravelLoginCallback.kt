/*
 * Routes the result of a login check for the fragment. When logged in, it checks location
 * prerequisites in a fixed order (foreground permission, location provider, then background
 * permission) and acts only on the first one missing. Only when all three are met does it open the
 * travel page, built from the environment base URL plus travelUrl. When not logged in, it
 * registers a login callback instead.
 */
package com.miui.personalassistant.service.zalneza.travel.page

import android.util.Log
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.Utils

class TravelLoginCallback(private val fragment: TravelFragment) : (Boolean?) -> Unit {
    override fun invoke(bool: Boolean?) {
        fragment.run {
            Log.i(logTag, "onLogin = $bool")
            if (bool!!) { // 当前已完成登录
                if (!AppMsgBridge.hasLocationPermission()) {
                    // 没有定位权限, 去申请
                    requestFrontLocationPermission()
                } else if (!isProviderEnabled()) {
                    // gps不可用
                    showLocationSettingsDialog()
                } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                    // 没有后台定位权限, 去申请
                    requestBackgroundPermission()
                } else {
                    // 跳转到出行页面
                    Utils.startUriActivityWithFlags(
                        requireContext(),
                        Utils.getEnvironmentBaseUrl() + travelUrl
                    )
                }
            } else {
                addMiLoginCallback()
            }
        }
    }
}
