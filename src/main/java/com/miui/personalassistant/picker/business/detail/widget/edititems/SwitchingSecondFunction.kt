/*
 * Works like SwitchingFirstFunction, for a second set of callbacks. Kind 0 turns an Int color into
 * a hex string for EditColorConfigView. Kind 1 handles a login Boolean for
 * BoardingReminderFragment, and any other kind forwards an arrival-view click to
 * TravelItemViewBinder. The unchecked casts throw ClassCastException on mismatched types.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import com.miui.personalassistant.service.zalneza.boarding.page.BoardingReminderFragment
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.travelservice.item.TravelItemViewBinder
import com.miui.personalassistant.utils.AppLog


class SwitchingSecondFunction(
    val target: Any?,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        val target = this.target
        when (kind) {
            0 -> {
                val intValue = value as Int
                // The Int is printed as unsigned lowercase hex and left-padded to 8 digits: 255
                // gives 000000ff, and 0xFF00FF00 (-16711936) gives ff00ff00.
                return (target as EditColorConfigView).onDataChanged(Integer.toHexString(intValue).padStart(8, '0'), false, false)
            }

            1 -> {
                val isLogin = value as Boolean
                AppLog.info("ZalneZa_BoardingReminderFragment", "onLogin = $isLogin")
                val fragment = target as BoardingReminderFragment
                // After login, a missing BLUETOOTH_CONNECT permission is requested first, and the
                // web page opens only when the permission is already held. Without login, a login
                // callback is registered.
                if (isLogin) {
                    if (!AppMsgBridge.hasAllPermissions("android.permission.BLUETOOTH_CONNECT")) {
                        fragment.requestBluetoothPermission2()
                    } else {
                        val requireContext = fragment.requireContext()
                        val uri = Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/travel#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                        Utils.startUriActivityWithFlags(requireContext, uri)
                    }
                } else {
                    fragment.addMiLoginCallback()
                }
                return Unit
            }

            else -> {
                // This only checks the type; the value is not used.
                value as Int
                (target as TravelItemViewBinder).onArrivalViewsClick()
                return Unit
            }
        }
    }
}
