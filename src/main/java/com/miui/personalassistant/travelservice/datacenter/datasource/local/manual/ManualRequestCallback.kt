/*
 * One callback class serves two roles chosen by position. With 0 it logs a failed server refresh
 * and clears a shared flag; with any other value it builds a ViewModelProvider for an activity.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.manual

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import com.miui.personalassistant.service.travel.base.BaseTravelActivity
import kotlin.jvm.internal.Ref

class ManualRequestCallback(
    private val manager: Any,
    private val position: Int,
) : () -> Any {
    override fun invoke(): Any {
        // position 为 0 时是请求失败回调，否则为 BaseTravelActivity 创建 ViewModelProvider
        if (position == 0) {
            Log.e("travelService_ManualDataManager", "checkTravelIsExist requestServerToFreshTravel error")
            (manager as Ref.BooleanRef).element = false
            return Unit
        } else {
            return ViewModelProvider(manager as BaseTravelActivity<*>)
        }
    }
}
