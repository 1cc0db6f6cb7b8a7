/*
 * Logs the new default locale whenever the system locale changes and hands a TravelEvent with code
 * 1010 to the shared repository's language-change handling. TravelCenter.init registers it only
 * when auto-add travel is valid.
 */
package com.miui.personalassistant.travelservice

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.miui.personalassistant.travelservice.focusnotification.TravelEvent
import java.util.Locale

class LocaleBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.d("travelService_TravelCenter", "onReceive: locale changed: " +
                    ("${Locale.getDefault().language}${Locale.getDefault().country}"))
        TravelCenter.dataRepository.dealLanguageChange(TravelEvent(1010))
    }
}
