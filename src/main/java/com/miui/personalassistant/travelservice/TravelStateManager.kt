package com.miui.personalassistant.travelservice

import android.util.Log
import com.miui.personalassistant.travelservice.item.TravelItemGlobals

/**
 * The travel states a finished railway (ccrgt) sign-in ends. The launching state is the travel
 * list binder's railway bind in progress, which keeps every other bind or trip launch waiting
 * (TravelCpBindUtil.checkCanBind); no free-tour state is held in this version.
 */
class TravelStateManager {

    fun cancelStates(cancelCrgtLaunchingState: Boolean, cancelFreeTourState: Boolean) {
        Log.i(TAG, "cancelStates -> crgtLaunching = $cancelCrgtLaunchingState, freeTour = $cancelFreeTourState")
        if (cancelCrgtLaunchingState) {
            TravelItemGlobals.umeAuthorizeDelegate?.bindViewModel?.apply {
                crgtPreBound = false
                cpBindPending = false
                launchingCpApp = false
            }
        }
    }

    companion object {
        private const val TAG = "Travel.TravelStateManager"
    }
}
