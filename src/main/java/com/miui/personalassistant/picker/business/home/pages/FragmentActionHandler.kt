/*
 * Adapts a fragment to a ValueFunction so one callback can drive one of two pages, with the
 * integer type choosing the branch. Type 0 passes the argument to
 * PickerHomeFragment.navigateFromPaidRelate. Any other type treats the argument as a login flag
 * for a RestrictDrivingFragment. When logged in, it checks GPS first, then background location
 * permission, then opens the web page, and stops at the first unmet condition.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.location.LocationManager
import android.util.Log
import androidx.fragment.app.Fragment
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.restrict_driving.page.LocationSettingsClickListener
import com.miui.personalassistant.service.zalneza.restrict_driving.page.RestrictDrivingFragment
import com.miui.personalassistant.utils.AppLog
import function.ValueFunction

/**
 * The fragment must match the type: a PickerHomeFragment for 0 and a RestrictDrivingFragment
 * otherwise, or the casts below throw ClassCastException.
 */
class FragmentActionHandler(val fragment: Fragment,
                            val type: Int,):ValueFunction {
        override fun invoke(user: Any?): Any? {
            return when (type) {
                0 -> {
                    // The argument must be an Int, and whatever navigateFromPaidRelate returns is
                    // returned unchanged.
                    PickerHomeFragment.navigateFromPaidRelate(fragment as PickerHomeFragment,user as Int)
                }
                else -> {
                    // A null or non-Boolean argument throws here, before anything is logged.
                    val isLogin = user as Boolean
                    val fragment = this.fragment as RestrictDrivingFragment
                    AppLog.info(fragment.TAG2, "onLogin = $isLogin")
                    if (isLogin) {
                        // Any exception while querying the provider counts as GPS off, so the GPS
                        // prompt is shown instead.
                        val gpsOpen = try {
                            (PAApplication.sInstance.getSystemService("location") as LocationManager)
                                .isProviderEnabled("gps")
                        } catch (e: Exception) {
                            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
                            false
                        }
                        if (!gpsOpen) {
                            DialogUtils.showGpsPrompt(
                                fragment.activity,
                                null,
                                LocationSettingsClickListener(fragment)
                            )
                        } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                            fragment.requestBackgroundPermission()
                        } else {
                            // The target is the environment base URL with a fixed intent-URI
                            // suffix appended.
                            Utils.startActivityWithFlags(
                                fragment.requireContext(), Utils.getEnvironmentBaseUrl() +
                                        "/h5/ai-user-info-fe/#/travel#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                            )
                        }
                    } else {
                        // When not logged in, it only registers the login callback and does not
                        // check location.
                        fragment.addMiLoginCallback()
                    }
                    // This branch always returns Unit, so callers get a non-null result.
                    Unit
                }
            }
        }
}
