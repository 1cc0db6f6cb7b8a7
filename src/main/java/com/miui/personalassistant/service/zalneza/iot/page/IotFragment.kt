/*
 * Supplies the page content and the top-bubble logic for a page built on AbsFeatureFragment: a
 * feature key, one top image, a description string, and a hidden description and action panel.
 * handleTopBubbleAction runs its checks in a fixed order: account login, then GPS provider, then
 * foreground and then background location permission. It passes the first failure to
 * showTopBubbleViewText along with a type string. onBubbleClick later receives that same string
 * and dispatches to the matching request or dialog, so the strings in both methods must stay
 * identical. When every check passes, the type "nothing" is sent with empty text.
 */
package com.miui.personalassistant.service.zalneza.iot.page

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
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import miui.accounts.ExtraAccountManager

class IotFragment : AbsFeatureFragment() {
    private val logTag8 = "ZalneZa_IotFragment"

    override fun getFeatureKey(): String = "iot"

    override fun getTopImageData(): ArrayList<Drawable> {
        return arrayListOf<Drawable>().apply {
            // The `!!` throws a NullPointerException if the drawable cannot be loaded, so the list
            // never holds null.
            add(PAApplication.instance.getDrawable(R.drawable.pa_iot_top_image_2x2)!!)
        }
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_iot_title)
    }

    override fun handleExtraEvent() {
    }

    override fun refreshFunctionActions(
        descPreference: ZalneZaTextPreference?,
        reasonTextPreference: ZalneZaTextPreference?,
        actionPanel: PreferenceCategory?
    ) {
        // Only the reason preference gets this fragment as its click listener, so its clicks are
        // what reach onPreferenceClick; the description and action panel are hidden in every case.
        reasonTextPreference?.onPreferenceClickListener = this
        descPreference?.isVisible = false
        actionPanel?.isVisible = false
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Only the preference whose key equals functionDescriptionKey opens the intro. Returning
        // false in every case reports the click as unhandled.
        if (preference.key == functionDescriptionKey) {
            openSceneIntro()
        }
        return false
    }

    override fun onLoginStateChanged(result: Boolean) {
        Log.i(logTag8, "onLogin isSuccess = $result")
    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // Each failed check returns early, so at most one bubble type is set per call. The order
        // decides priority: a user without an account gets the login hint even if GPS is also off.
        val miAccount =
            ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext())
        if (miAccount == null) {
            AppLog.info(logTag8, "actualHandleTopBubble isValidMiAccount false")
            val text =
                PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(bubbleView, "mi_account_not_login", text)
            return
        }

        // Any exception while reading the GPS provider state counts as disabled, so the GPS hint
        // is shown instead of the error propagating.
        val isProviderEnabled = try {
            val locationManager =
                PAApplication.instance.getSystemService("location") as LocationManager
            locationManager.isProviderEnabled("gps")
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
        if (!isProviderEnabled) {
            AppLog.info(
                logTag8,
                "actualHandleTopBubble isProviderEnabled false"
            )
            val text = PAApplication.instance
                .getString(R.string.pa_feature_hint_location_provider_close)
            showTopBubbleViewText(bubbleView, "gps_is_not_provider", text)
            return
        }

        if (!AppMsgBridge.hasLocationPermission()) {
            AppLog.info(
                logTag8,
                "actualHandleTopBubble checkFrontLocationPermission false"
            )
            val text = PAApplication.instance
                .getString(R.string.pa_feature_hint_lack_location_permission)
            showTopBubbleViewText(bubbleView, "lack_of_location_permission", text)
            return
        }

        // This is reached only once foreground permission is granted, so the background hint never
        // appears before the foreground one.
        if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            AppLog.info(
                logTag8,
                "actualHandleTopBubble checkBackgroundLocationPermission false"
            )
            val text = PAApplication.instance
                .getString(R.string.pa_feature_hint_lack_background_location_permission)
            showTopBubbleViewText(
                bubbleView,
                "lack_of_background_location_permission",
                text
            )
            return
        }

        AppLog.info(logTag8, "actualHandleTopBubble bubbleView setVisibility GONE")
        // All checks passed. onBubbleClick has no branch for "nothing", so a click with that type
        // is only logged as unsupported.
        showTopBubbleViewText(bubbleView, "nothing", "")
    }

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        Log.i(
            logTag8,
            "clickTopBubbleView bubbleClickType:$bubbleClickType"
        )
        // Each branch matches a type string set in handleTopBubbleAction. For example, GPS off
        // gives "gps_is_not_provider", which leads to showGpsDialog.
        when (bubbleClickType) {
            "mi_account_not_login" -> {
                addMiLoginCallback()
            }

            "gps_is_not_provider" -> {
                showGpsDialog()
            }

            "lack_of_location_permission" -> {
                requestFrontLocationPermission()
            }

            "lack_of_background_location_permission" -> {
                requestBackgroundPermission()
            }

            else -> {
                Log.e(
                    logTag8,
                    "clickTopBubbleView not support bubbleClickType:$bubbleClickType"
                )
            }
        }
    }
}
