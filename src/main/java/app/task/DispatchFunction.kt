/*
 * Implements ValueFunction by switching on kind, so one class serves three callbacks. Each branch
 * casts target and the argument to its own types, and a mismatch throws ClassCastException.
 */
package app.task

import com.miui.personalassistant.picker.business.stackedit.fragment.PickerStackEditFragment
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.countdown.page.CountDownFragment
import com.miui.personalassistant.utils.AppLog
import function.ValueFunction
import java.lang.ref.WeakReference

class DispatchFunction(val target: Any?, val kind: Int) : ValueFunction {
    override fun invoke(p1: Any) = when (kind) {
        // Compares with equals, so a cleared reference matches only a null target; the Boolean
        // result is the function's value.
        0 -> (p1 as WeakReference<*>).get() == target as BackgroundBlurTarget?
        1 -> PickerStackEditFragment.onAddButtonClick(target as PickerStackEditFragment, p1 as Int)
        else -> {
            val loggedIn = p1 as Boolean
            val fragment = target as CountDownFragment
            // On success, the fragment either handles login itself or, when the bridge asks for
            // it, opens a web page built from the base URL plus a fixed intent suffix.
            if (loggedIn) {
                AppLog.d(fragment.logTag, "onLogin = ture")
                if (!AppMsgBridge.shouldOpenWebPage()) {
                    fragment.onLoginSucceeded()
                } else {
                    // 登录后打开 H5 倒数日页面
                    val context = fragment.requireContext()
                    Utils.startIntentUri(
                        context,
                        Utils.getWebBaseUrl() + "/h5/ai-user-info-fe/#/countdown#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                    )
                }
            } else {
                fragment.onLoginFailed()
            }
            Unit
        }
    }
}
