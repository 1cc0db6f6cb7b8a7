/*
 * Helps trip items act on travel bookings. checkCanBind reports whether no binding flow is in
 * progress, findCpBindInfo picks a bind entry by its cp code, and launchTripEdit opens the manual
 * trip editor for a trip. The class holds no state of its own; checkCanBind reads the shared
 * globals in TravelItemGlobals.
 */
package com.miui.personalassistant.travelservice.item

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import com.miui.personalassistant.service.travel.util.CpCrgtBinder
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

class TravelCpBindUtil {

    /**
     * Returns true only when viewModelScope and umeAuthorizeDelegate are both set and all four
     * binding flags are false. For example, crgtPreBound being true logs "ignored" and returns
     * false. Missing globals fall through to the "not init" log and return false.
     */
    fun checkCanBind(action: String): Boolean {
        if (TravelItemGlobals.viewModelScope != null) {
            val cpCrgtBinder: CpCrgtBinder? = TravelItemGlobals.umeAuthorizeDelegate
            if (cpCrgtBinder != null) {
                val isCrgtPreBinding = cpCrgtBinder.bindViewModel.crgtPreBound
                val isCrgtPostBinding: Boolean = cpCrgtBinder.bindViewModel.cpBindPending
                val isUmePreBinding: Boolean = cpCrgtBinder.bindViewModel.umePreBound
                val isUmePostBinding: Boolean = cpCrgtBinder.bindViewModel.umeBindPending
                Log.i(
                    "travelService_TravelListCpBindImpl",
                    "isBinding -> isCrgtPreBinding: $isCrgtPreBinding, isCrgtPostBinding: $isCrgtPostBinding, isUmePreBinding: $isUmePreBinding, isUmePostBinding: $isUmePostBinding"
                )
                return if (
                    !isCrgtPreBinding
                    && !isCrgtPostBinding
                    && !isUmePreBinding
                    && !isUmePostBinding
                ) {
                    true
                } else {
                    Log.w("Travel.TravelLauncher", "$action ignored: is binding.")
                    false
                }
            }
        }
        Log.e("Travel.TravelLauncher", "$action fail: not init.")
        return false
    }

    /**
     * Returns the first entry whose cpCode equals the target, so with duplicates the earlier one
     * wins. An empty list logs and returns null, while a non-empty list with no match returns null
     * without logging.
     */
    fun findCpBindInfo(cpBindList: List<TravelCpBindInfo>, targetCpCode: String): TravelCpBindInfo? {
        if (cpBindList.isEmpty()) {
            Log.e("Travel.TravelLauncher", "getCpBindInfo failed: cpBindList is empty")
            return null
        }

        var info: TravelCpBindInfo? = null
        for (cpBindInfo in cpBindList) {
            if (cpBindInfo.cpCode == targetCpCode) {
                info = cpBindInfo
                break
            }
        }
        return info
    }

    fun launchTripEdit(context: Context, travelInfo: TravelInfo) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("pa://travel/manual"))
            if (context !is Activity) {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val bundle = Bundle()
            bundle.putBoolean("isEdit", true)
            // isFlight is true only when travelType is 1.
            bundle.putBoolean("isFlight", travelInfo.travelType == 1)
            bundle.putInt("tripId", travelInfo.id)
            intent.putExtras(bundle)
            if (context is Activity) {
                // Request code 1001 sends the editor's result back to this activity's
                // onActivityResult.
                context.startActivityForResult(intent, 1001)
            } else {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Any failure, such as no activity handling the URI, is logged here and not thrown to
            // the caller.
            SettingLogHelper.logError("launchTripEdit err: ", "Travel.TravelLauncher", e)
        }
    }
}
