/*
 * Adapts two unrelated callbacks to one (Any?) -> Any? function. The kind value picks the branch,
 * and both target and p1 are cast to that branch's types. A mismatched target, kind or argument
 * therefore throws when the function is invoked, not when it is constructed.
 */
package com.miui.personalassistant.picker.business.home.pages

import android.util.Log
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.service.travel.util.CpCrgtBinder
import com.miui.personalassistant.utils.ToastUtils
import common.ObserverDispatcher

// kind 0 forwards the paid state to the picker home, any other kind handles a travel cp bind result
class CallbackDispatcher(private val target: Any, private val kind: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // The handler's return value is passed back unchanged, and p1 may be null here.
                PickerHomeFragment.onPaidStateChanged(target as PickerHomeFragment, p1 as Boolean?)
            }
            else -> {
                val result = p1 as BindResult
                Log.i(
                    "travelService_TravelListCpBindImpl",
                    "cp bind complete -> isPreBind: ${result.isPreBind}, cpCode: ${result.cpCode}"
                )
                val instance = target as CpCrgtBinder
                // A pre-bind only attaches an observer to cpBindLiveData, tied to the activity's
                // lifecycle, and only for the one supported cpCode. Any other code is logged and
                // dropped.
                if (result.isPreBind) {
                    if (result.cpCode == "12306") {
                        instance.cpBindLiveData.observe(
                            instance.activity,
                            ObserverDispatcher(instance, 2)
                        )
                    } else {
                        Log.e("travelService_TravelListCpBindImpl", "cpBindLiveData notify: unsupported cpCode: " + result.cpCode)
                    }
                } else {
                    // A completed bind shows the success toast, then tells mainThreadHolder, when
                    // it is set, that this cpCode is now bound.
                    ToastUtils.showToastRes(
                        R.string.pa_travel_toast_bind_success,
                        instance.activity
                    )
                    instance.mainThreadHolder?.onBindStateChanged(result.cpCode, true)
                }
                Unit
            }
        }
    }

}
