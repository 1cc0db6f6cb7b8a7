/*
 * Configures the scan feature page on top of AbsFeatureFragment. It supplies the page key, one top
 * image and the description, hides the first function action and its category, and opens the intro
 * when the description preference is clicked. On a worker thread it checks, in a fixed order,
 * whether GPS is on, whether foreground location permission is granted and whether background
 * location permission is granted. It then shows the top bubble with a type string for the first
 * check that fails. onBubbleClick receives that same type string back and maps it to the matching
 * remedy, so the strings in both methods must stay identical.
 */
package com.miui.personalassistant.service.zalneza.scan.page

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
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog

class ScanFragment : AbsFeatureFragment() {

    companion object {
        const val defaultCode = 0
    }

    override val logTag = "ZalneZa_ScanFragment"
    /**
     * Bubble type used when every location check passes; onBubbleClick has no branch for it, so a
     * click on it only logs.
     */
    private val clickActionType = "nothing"

    /**
     * This key has to match the page name that SmallScanWidgetProvider passes to
     * Utils.startZalneZaFragment for request code 1506.
     */
    override fun getFeatureKey(): String {
        // The same string is what SmallScanWidgetProvider passes to
        // Utils.startRecommendationActivity for request code 1506.
        return "predict"
    }

    override fun getTopImageData(): ArrayList<Drawable> {
        val images = ArrayList<Drawable>()
        // The !! makes a missing drawable throw NullPointerException instead of yielding an empty
        // list.
        val image_2x2 = PAApplication.instance.getDrawable(R.drawable.pa_predict_top_image_2x2)!!
        images.add(image_2x2)
        return images
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_predict_title)
    }

    override fun onLoginStateChanged(isSuccess: Boolean) {
        AppLog.info(logTag, "onLogin isSuccess = $isSuccess")
    }

    override fun refreshFunctionActions(
        functionActionOne: ZalneZaTextPreference?,
        functionActionTwo: ZalneZaTextPreference?,
        functionActionCategory: PreferenceCategory?
    ) {
        functionActionOne?.isVisible = false
        functionActionCategory?.isVisible = false
        functionActionTwo?.f = this
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == functionDescriptionKey) {
            openSceneIntro()
        }
        // Returning false reports the click as not consumed, so the default Preference handling
        // still runs after openSceneIntro.
        return false
    }

    override fun handleExtraEvent() {
    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // Any exception from the location service counts as GPS off, so the user gets the GPS hint
        // rather than a crash.
        val isProviderEnabled = try {
            val locationManager =
                PAApplication.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
        if (!isProviderEnabled) {
            Log.i(logTag, "actualHandleTopBubble isProviderEnabled false")
            val information_one =
                PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
            showTopBubbleViewText(
                bubbleView,
                "gps_is_not_provider",
                information_one
            )
            return
        }

        // Reached only with GPS on, and background permission is checked only once this passes;
        // for example, GPS on, foreground granted and background missing yields the
        // background-permission bubble.
        if (!AppMsgBridge.hasLocationPermission()) {
            Log.i(logTag, "actualHandleTopBubble checkFrontLocationPermission false")
            val information_Two =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
            showTopBubbleViewText(
                bubbleView,
                "lack_of_location_permission",
                information_Two
            )
            return
        }

        if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            Log.i(logTag, "actualHandleTopBubble checkBackgroundLocationPermission false")
            val information_three =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
            showTopBubbleViewText(
                bubbleView,
                "lack_of_background_location_permission",
                information_three
            )
            return
        }
        AppLog.info(logTag, "actualHandleTopBubble bubbleView setVisibility GONE")
        // All checks passed, so the bubble gets the no-op type and empty text.
        showTopBubbleViewText(bubbleView, clickActionType, "")
    }

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(logTag, "actualHandleClickTopBubble bubbleClickType:$bubbleClickType")
        when (bubbleClickType) {
            "gps_is_not_provider" -> {
                DialogUtils.showGpsPrompt(
                    activity,
                    null,
                    LocationSettingsClickListener(this)
                )
            }

            "lack_of_location_permission" -> {
                requestFrontLocationPermission()
            }

            "lack_of_background_location_permission" -> {
                requestBackgroundPermission()
            }

            else -> {
                // Covers the no-op type and any unknown value; it logs the field clickActionType,
                // not the received bubbleClickType.
                AppLog.info(logTag, "clickTopBubbleView clickActionType = $clickActionType")
            }
        }
    }
}
