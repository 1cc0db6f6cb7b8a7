/*
 * Turns a Fragment into a one-argument function whose behaviour depends on type. Type 0 passes the
 * argument to PickerDetailFragment's detail-response handler and returns whatever that handler
 * returns. Any other type treats the argument as a login result for a FoodFragment and returns
 * Unit.
 */
package com.miui.personalassistant.picker.business.detail

import android.content.Context
import androidx.fragment.app.Fragment
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.food.page.FoodFragment
import com.miui.personalassistant.utils.AppLog

class DetailCallbackInvoker(
    @JvmField val owner: Fragment,
    @JvmField val type: Int
) : (Any?) -> Any? {

    override fun invoke(result: Any?): Any? {
        return when (type) {
            // These casts throw ClassCastException if owner or result do not match the type.
            0 -> PickerDetailFragment.onPickerDetailResponse(owner as PickerDetailFragment, result as PickerDetailResponse)
            else -> {
                // When the login result is true, this opens the environment base URL followed by
                // the fragment's shelfLifeUrl. When it is false, it registers a login callback on
                // the fragment instead.
                val it = result as Boolean
                val fragment = owner as FoodFragment
                AppLog.info(fragment.logTag, "onLogin = $it")
                if (it) {
                    val context: Context = fragment.requireContext()
                    val urlBuilder = StringBuilder()
                    val environmentBaseUrl = Utils.getEnvironmentBaseUrl()
                    // The base URL comes first and shelfLifeUrl is appended directly after it,
                    // with no separator added between them.
                    urlBuilder.append(environmentBaseUrl)
                    urlBuilder.append(fragment.shelfLifeUrl)
                    Utils.startUriActivityWithFlags(context, urlBuilder.toString())
                } else {
                    fragment.addMiLoginCallback()
                }
                Unit
            }
        }
    }
}
