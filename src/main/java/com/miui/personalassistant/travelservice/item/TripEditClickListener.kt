package com.miui.personalassistant.travelservice.item

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import app.track2.TrackReporter
import miuix.animation.a_2

internal class TripEditClickListener(private val binder: ManualItemViewBinder) :
    View.OnClickListener {
    override fun onClick(view: View) {
        // fails fast if the launcher was never set
        binder.launcher
        val context = binder.getContext2()
        val travelInfo = binder.wrapper.travelInfo
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("pa://travel/manual"))
            // A non-Activity context has no task to start into, so NEW_TASK is needed; only an
            // Activity context also gets the result for request code 1001.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            val bundle = Bundle()
            bundle.putBoolean("isEdit", true)
            bundle.putBoolean("isFlight", travelInfo.travelType == 1)
            bundle.putInt("tripId", travelInfo.id)
            intent.putExtras(bundle)
            if (context is Activity) {
                context.startActivityForResult(intent, 1001)
            } else {
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            a_2.b("launchTripEdit err: ", "Travel.TravelLauncher", e)
        }

        val tripType = binder.wrapper.isFlight()
        if (AllaDorTracker.getTracker() != null) {
            TrackReporter.reportClick(
                "603.36.6.1.41703",
                AllaDorTracker.buildTrackParams(tripType)
            )
        }
    }
}
