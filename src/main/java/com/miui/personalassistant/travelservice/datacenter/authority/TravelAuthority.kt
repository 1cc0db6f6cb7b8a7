package com.miui.personalassistant.travelservice.datacenter.authority

import android.content.Context
import android.util.Log
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

/**
 * Keeps the cached cp (1 = 12306/crgt, 2 = ume) authorisation in step with binds and unbinds
 * made from the settings pages.
 */
object TravelAuthority {
    private const val TAG = "travelService_TravelAuthority"
    private const val KEY_FORCE_REFRESH = "travel_cp_info_force_refresh"

    /** The user unbound the cp: its cached bind info is dropped and listeners hear status 0. */
    @JvmStatic
    fun onCpUnbind(holder: TravelCpInfoHolder, cpType: Int) {
        Log.i(TAG, "onCpUnbind cpType $cpType")
        holder.clearTravelCpBindInfoCache(isTrip = cpType == 1, isUme = cpType == 2)
    }

    /** A bind of the cp succeeded: the next getTravelCpInfoList reloads the bind info. */
    @JvmStatic
    fun updateAuthority(holder: TravelCpInfoHolder, cpType: Int) {
        Log.i(TAG, "updateAuthority cpType $cpType")
        TravelMMKVHelper.getInstance().put(true, KEY_FORCE_REFRESH, false)
    }

    /** An authorisation of the cp was started in its app: its result is read on the next load. */
    @JvmStatic
    fun setState(context: Context?, cpType: Int) {
        Log.i(TAG, "setState cpType $cpType")
        TravelMMKVHelper.getInstance().put(true, KEY_FORCE_REFRESH, false)
    }
}
