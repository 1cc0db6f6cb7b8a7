/*
 * Opens the weather app's daily forecast for the destination when the weather area is tapped. It
 * reports the click to the card host, works out the arrival day's index, and starts a view intent
 * with the destination location key. Without a location key it only logs and returns.
 */
package com.miui.personalassistant.travelservice.card

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

class WeatherClickListener(
    val controller: TravelCardController,
    val card: TravelCardHost
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val displayInfo = controller.displayInfo
        Log.i("TravelCardController", "updateDepartureInfo: umePage=true")
        card.onServiceClick(v!!)
        val context = controller.context
        val arrWeatherIndex = controller.displayInfo.travelInfo.arriveTime().run {
            TravelCardDisplayInfo.getDaysUntil(this)
        }
        val dstCityCode = displayInfo.destLocationKey
        if (dstCityCode.isNullOrEmpty()) {
            Log.w("TravelCardLaunchUtil", "launchMiuiWeather: locationKey is null or empty")
            return
        }
        val uri = Uri.parse("weather://weather2.miui.com/dailyforcast/detail/")
            .buildUpon()
            .appendQueryParameter("locationKey", dstCityCode)
            .appendQueryParameter("clickIndex", "${arrWeatherIndex + 1}")
            .appendQueryParameter("source", "com.miui.personalassistant")
            .build()
        try {
            Log.d("TravelCardLaunchUtil", "startActivityNewTask: uri=$uri")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets the launch start from a non-activity context; a failed launch is
            // logged, not thrown.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.e("TravelCardLaunchUtil", "launchMiuiWeather: error!", e)
        }
    }
}
