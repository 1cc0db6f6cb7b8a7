/*
 * Adapts three unrelated callbacks to one (Any?) -> Any? function chosen by kind. Kind 0 forwards
 * an Int to EditAlignStyleView.onDataChanged and returns its result. Kind 1 handles a login
 * Boolean for AttendanceFragment, and any other kind opens a TravelItemViewBinder's
 * arrival-station menu. The casts are unchecked, so a target or argument of the wrong type throws
 * ClassCastException.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems

import com.miui.personalassistant.service.zalneza.attendance.page.AttendanceFragment
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.travelservice.item.TravelItemViewBinder
import com.miui.personalassistant.utils.AppLog


class SwitchingFirstFunction(
    val target: Any?,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(index: Any?): Any? {
        when (kind) {
            0 -> {
                val intValue = index as Int
                return (target as EditAlignStyleView).onDataChanged(intValue, false, false)
            }

            1 -> {
                val isLogin = index as Boolean
                val fragment = target as AttendanceFragment
                AppLog.info(fragment.logTag, "onLogin = $isLogin")
                // When logged in, opens the environment base URL plus the fragment's webUrl;
                // otherwise a login callback is registered.
                if (isLogin) {
                    val requireContext = fragment.requireContext()
                    Utils.startUriActivityWithFlags(requireContext, Utils.getEnvironmentBaseUrl() + fragment.webUrl)
                } else {
                    fragment.addMiLoginCallback()
                }
                return Unit
            }

            else -> {
                // The cast only checks the type; the menu is opened with -1 whatever the value is.
                index as Int
                val binder = target as TravelItemViewBinder
                val displayWrapper = binder.wrapper
                val itemViewHolder = binder.holder
                binder.showArrivalStationSelectMenu(displayWrapper, -1, itemViewHolder.travelSelectArrivalLayout)
                return Unit
            }
        }
    }
}
