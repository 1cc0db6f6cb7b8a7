/*
 * Routes one received value to one of two handlers, chosen by type. Type 0 passes a DoubleArray to
 * EditMultipleImageItemView's selection-change dispatch and returns its result. Any other type
 * treats the value as a login result for a FlagFragment and returns Unit. If logged in, it opens a
 * web page; otherwise it registers a login callback on the fragment. Unchecked casts throw
 * ClassCastException on a mismatched pairing.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import android.util.Log
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.flag.page.FlagFragment
import functions.ValueFunction

class DelegatingFunction(@JvmField val target: Any?, @JvmField val type: Int) : ValueFunction {

    override fun invoke(value: Any?): Any? {
        val target = this.target
        when (type) {
            0 -> return EditMultipleImageItemView.dispatchSelectListChanged(
                target as EditMultipleImageItemView,
                value as DoubleArray
            )
            else -> {
                val isLogin = value as Boolean
                val fragment = target as FlagFragment
                Log.i(fragment.logTag, "onLogin = $isLogin")
                if (isLogin) {
                    val context = fragment.requireContext()
                    // The appended text uses Android's Intent URI syntax, from "#Intent;" to
                    // "end", to carry the scheme, launch flags, target component and extras along
                    // with the environment-specific page address.
                    Utils.startUriActivityWithFlags(
                        context,
                        Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/flag#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                    )
                } else {
                    // No page opens while logged out; the fragment only registers its login
                    // callback.
                    fragment.addMiLoginCallback()
                }
                return Unit
            }
        }
    }
}
