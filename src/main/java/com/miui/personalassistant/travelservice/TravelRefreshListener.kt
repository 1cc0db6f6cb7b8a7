/*
 * A value callback whose behaviour is chosen by troll. With 0 it records the travel card's shown
 * state and, when shown, refreshes the repository using the pending-refresh flag, then clears that
 * flag. With any other value it reports whether the argument is null.
 */
package com.miui.personalassistant.travelservice

import android.util.Log
import com.miui.miuiwidget.servicedelivery.view.LogUtil
import function.ValueFunction

class TravelRefreshListener(
    private val troll: Int
) : ValueFunction {
    override fun invoke(p0: Any?): Any? = when (troll) {
        // A null or non-Boolean argument makes this cast throw; this branch yields Unit.
        0 -> (p0 as Boolean).let {
            TravelCenter.refreshManager.cardShowStatus = it
            Log.i("travelService_TravelDataRefreshManager", "travel card show status change to $it")
            if (it) {
                TravelCenter.run {
                    val r = needRefresh
                    LogUtil.logBoolean("bindTravelCard: forceRefresh = ", "travelService_TravelCenter", r.get())
                    // The flag is cleared only after refresh, so a forced refresh is used by the
                    // next shown event and then dropped.
                    repository.refresh(r.get())
                    r.set(false)
                }
            }
        }
        else -> p0 == null
    }
}
