/*
 * Drives the weather feature page: it gives AbsFeatureFragment the page's top image, title text
 * and feature key, hides the function container and card, and sends footnote clicks to the scene
 * intro. On a worker thread, handleTopBubbleAction checks GPS, then foreground location
 * permission, then background location permission. It shows a hint for the first check that fails,
 * tagged with a type string. onBubbleClick later receives that same string and maps it to the
 * matching permission request or GPS dialog, so the strings in both methods must stay in step.
 */
package com.miui.personalassistant.service.zalneza.weather.page

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog

class WeatherFragment : AbsFeatureFragment() {
    override val logTag = "ZalneZa_WeatherFragment"
    /**
     * Returns a list with one drawable, the 2x2 top image; the !! throws if the resource loads as
     * null.
     */
    override fun getTopImageData(): ArrayList<Drawable> {
        val drawableList = ArrayList<Drawable>()
        val drawable2x2 = PAApplication.get().getDrawable(R.drawable.pa_weather_top_image_2x2)!!
        drawableList.add(drawable2x2)
        return drawableList
    }

    override fun getFeatureDescription(): String {
        return PAApplication.get().getString(R.string.pa_page_weather_title)
    }

    override fun getFeatureKey(): String {
        return "weather"
    }

    override fun handleExtraEvent() {
    }

    /**
     * The function container and card are hidden whenever they are present; the footnote keeps its
     * visibility but gets this fragment as its click listener, so its clicks reach
     * onPreferenceClick.
     */
    override fun refreshFunctionActions(
        functionContainer: ZalneZaTextPreference?,
        functionFootnote: ZalneZaTextPreference?,
        card: PreferenceCategory?
    ) {
        functionFootnote?.let { tp ->
            tp.onPreferenceClickListener = this
        }

        functionContainer?.let { tp ->
            tp.isVisible = false
        }

        card?.let { tp ->
            tp.isVisible = false
        }
    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // GPS provider state; any failure counts as disabled
        val gpsProviderEnable = try {
            // A failed lookup or cast lands in the catch below, so the bubble then treats GPS as
            // off.
            val locationManager = PAApplication.get()
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
        // Checks run in a fixed order and stop at the first failure; for example, with GPS off and
        // no permissions granted, only the GPS hint is shown.
        if (!gpsProviderEnable) {
            AppLog.info(logTag, "actualHandleTopBubble isProviderEnabled false")
            showTopBubbleViewText(bubbleView, "gps_is_not_provider",
                PAApplication.get()
                    .getString(R.string.pa_feature_hint_location_provider_close))
            return
        } else if (!AppMsgBridge.hasLocationPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble checkFrontLocationPermission false")
            showTopBubbleViewText(bubbleView, "lack_of_location_permission",
                PAApplication.get()
                    .getString(R.string.pa_feature_hint_lack_location_permission))
            return
        } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble checkBackgroundLocationPermission false")
            showTopBubbleViewText(bubbleView, "lack_of_background_location_permission",
                PAApplication.get()
                    .getString(R.string.pa_feature_hint_lack_background_location_permission))
            return
        }
        AppLog.info(logTag, "actualHandleTopBubble bubbleView setVisibility GONE")
        // With every check passed the type is "nothing", which onBubbleClick does not map and
        // would only log as unsupported.
        showTopBubbleViewText(bubbleView, "nothing", "")
    }

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        val localizedMessage = "actualHandleClickTopBubble bubbleClickType:$bubbleClickType"
        AppLog.info(logTag, localizedMessage)
        // Each key here must equal a type string that handleTopBubbleAction passes to
        // showTopBubbleViewText.
        when (bubbleClickType) {
            "lack_of_background_location_permission" -> requestBackgroundPermission()
            "lack_of_location_permission" -> requestFrontLocationPermission()
            "gps_is_not_provider" -> showGpsDialog()
            else -> AppLog.error(logTag, "actualHandleClickTopBubble not support bubbleClickType:$bubbleClickType")
        }
    }

    override fun onLoginStateChanged(isLogon: Boolean) {
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == functionDescriptionKey) {
            openSceneIntro()
        }
        // Returns false even after the intro opens, so the click is never reported as consumed.
        return false
    }
}
