/*
 * Acts as a function object that receives the login result from the fragment's loginStatus
 * observer and chooses the next step. If logged out, it starts the login flow. If logged in
 * without calendar permission, it requests permission and leaves the page jump to the fragment's
 * grant callback. Otherwise it opens the anniversary web page at once.
 */
package com.miui.personalassistant.service.zalneza.anniversary.page

import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog

class LoginStateListener(private val fragment: AnniversaryFragment) : (Boolean) -> Unit {
    override fun invoke(loginStatus: Boolean) {
        if (loginStatus) {
            AppLog.info(AnniversaryFragment.TAG, "onLogin = ture")
            if (!AppMsgBridge.hasCalendarPermission()) {
                // The flag must be set before the request, because the fragment's grant callback
                // reads it to decide whether to open the page.
                fragment.needJumpPage = true
                fragment.requestAllCalendarPermission()
            } else {
                Utils.startActivityWithFlags(fragment.requireContext(),
                    Utils.getEnvironmentBaseUrl() + "/h5/ai-personal-info-fe/#/anniversary#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end")
            }
        } else fragment.addMiLoginCallback()
    }
}
