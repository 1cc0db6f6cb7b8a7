/*
 * Acts on the login result that CountDownFragment observes. A logged-in user lacking calendar
 * permission is asked for it first. Once permission is present, an intent URI is launched in a new
 * task to open the countdown web page inside the app's AiWebActivity with its status and
 * navigation bar extras. A logged-out user is sent to the fragment's login flow.
 */
package com.miui.personalassistant.service.zalneza.countdown.page

import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog

class CountDownLoginCallback(private val fragment: CountDownFragment) : (Boolean) -> Unit {
    override fun invoke(isLogin: Boolean) {
        when (isLogin) {
            true -> {
                AppLog.info(fragment.logTag, "onLogin = ture")
                // The page is not opened on this pass. The user must tap edit again after granting
                // permission.
                if (!AppMsgBridge.hasCalendarPermission()) {
                    fragment.requestAllCalendarPermission()
                } else {
                    // The URL base comes from Utils.getEnvironmentBaseUrl(), and the
                    // fragment/query tail is fixed. The Intent extras are encoded in the URI
                    // itself.
                    Utils.startUriActivityNewTask(
                        fragment.requireContext(),
                        Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/countdown#Intent;" +
                                "scheme=https;" +
                                "launchFlags=0x10000000;" +
                                "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
                                "S.statusBarTextBlack=true;" +
                                "B.nativeLoading=true;" +
                                "S.navigationBarColor=%23FFFFFF;" +
                                "B.fromActivity=true;" +
                                "B.innerApp=true;" +
                                "end"
                    )
                }
            }
            false -> fragment.addMiLoginCallback()
        }
    }
}
