package com.miui.personalassistant.service.zalneza.attendance.page

import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog

/**
 * The attendance page's login result (through [AttendanceObserver]): signed in, the attendance web
 * page opens; signed out, the login flow starts.
 */
class AttendanceDataCallback(private val fragment: AttendanceFragment) : (Boolean) -> Unit {
    override fun invoke(isLogin: Boolean) {
        AppLog.info(fragment.logTag, "onLogin = $isLogin")
        if (isLogin) {
            Utils.startUriActivityWithFlags(
                fragment.requireContext(), Utils.getEnvironmentBaseUrl() + fragment.webUrl
            )
        } else {
            fragment.addMiLoginCallback()
        }
    }
}
