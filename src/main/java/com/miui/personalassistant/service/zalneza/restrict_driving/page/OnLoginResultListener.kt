/*
 * Decides the next step each time the restrict-driving view model publishes a login state. On
 * success it checks the GPS provider, then background location permission, and opens the travel
 * web page only when both hold. If GPS is off, it shows a prompt whose button runs
 * LocationSettingsClickListener. If background permission is missing, it asks the fragment to
 * request it. On failure it hands off to the fragment's login callback, so the user is steered
 * back to signing in.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.page

import android.content.Context
import android.location.LocationManager
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog

class OnLoginResultListener(private val fragment: RestrictDrivingFragment) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        AppLog.info(fragment.TAG, "onLogin = $isSuccess")
        if (isSuccess) {
            // Any exception from the location service counts as GPS off, so the user is sent to
            // settings and the flow does not crash.
            val gpsOK = try {
                (PAApplication.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                    .isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
                false
            }
            if (!gpsOK) {
                // 跳转系统定位设置
                DialogUtils.showGpsPrompt(
                    fragment.activity,
                    null,
                    LocationSettingsClickListener(fragment))
            } else {
                // The background permission check comes after GPS, so a user missing both sees
                // only the GPS prompt first.
                if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                    fragment.requestBackgroundPermission()
                } else {
                    // The address is the environment base URL plus a path carrying an intent URI
                    // that names the web activity, its launch flags and styling extras, opened in
                    // a new task.
                    Utils.startUriActivityNewTask(
                        fragment.requireContext(),
                        Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/travel#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                    )
                }
            }
        } else {
            fragment.addMiLoginCallback()
        }
    }
}
