/*
 * Decides whether a travel activity was opened by a listed package. It reads the activity's
 * referrer through reflection and compares it with a fixed package list. A reflection failure, a
 * null referrer or an empty referrer each give false.
 */
package com.miui.personalassistant.service.travel.util

import android.util.Log
import com.miui.personalassistant.service.travel.base.BaseTravelActivity

object TravelSafeHelper {

    private const val TAG = "Travel.TravelSafeHelper"

    /**
     * The list is built once when the object initializes and is never changed; a match needs exact
     * string equality.
     */
    private val trustedPackages = ArrayList<String>().apply {
        add("com.miui.personalassistant")
        add("com.norsabex.android.msky.app")
        add("com.android.systemui")
    }

    fun isCallerTrusted(activity: BaseTravelActivity<*>): Boolean {
        // The hidden Activity.mReferrer field holds the package that started the page.
        val activityReferrer = try {
            // The field is looked up on Activity itself because getDeclaredField sees only fields
            // declared on that exact class, not fields inherited by subclasses.
            val activityClass = Class.forName("android.app.Activity")
            val referrerField = activityClass.getDeclaredField("mReferrer")
            referrerField.isAccessible = true
            // A value that is not a String becomes null through the safe cast instead of throwing.
            referrerField.get(activity) as? String
        } catch (e: Exception) {
            Log.e(TAG, "getActivityReferrer err", e)
            null
        }
        Log.i(TAG, "checkCallingSource: activityReferrer = $activityReferrer")
        return if (activityReferrer.isNullOrEmpty()) {
            false
        } else {
            trustedPackages.contains(activityReferrer)
        }
    }
}
