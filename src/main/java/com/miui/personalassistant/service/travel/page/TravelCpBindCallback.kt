package com.miui.personalassistant.service.travel.page

import android.util.Log
import androidx.fragment.app.Fragment
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.ToastUtils
import kotlin.Pair

/**
 * kind chooses the behaviour. 0 shows a bind-failure toast on a TravelCpBindFragment, and any
 * other value invokes target with payload.
 */
class TravelCpBindCallback(@JvmField val target: Any?, @JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(payload: Any?): Any? {
        val target = this.target
        when (kind) {
            0 -> {
                // payload must be a Pair, or the cast throws.
                payload as Pair<*, *>
                val fragment: Fragment = target as TravelCpBindFragment
                // The toast is shown only while the fragment is attached, since requireContext
                // would throw otherwise.
                if (fragment.isAdded && !fragment.isDetached) {
                    ToastUtils.showToastRes(R.string.pa_travel_toast_bind_failed, fragment.requireContext())
                } else {
                    Log.e("Travel.TravelCpBindFragment", "onBindFail failed: fragment is detached.")
                }
                return Unit
            }
            else -> return (target as (Any?) -> Any?).invoke(payload)
        }
    }
}
