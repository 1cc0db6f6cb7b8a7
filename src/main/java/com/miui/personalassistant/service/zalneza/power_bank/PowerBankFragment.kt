/*
 * Feature page for the power bank feature, built on AbsFeatureFragment. It supplies the feature
 * key, a localized title and one top image, and hides the bubble and privacy rows. The top bubble
 * works in two steps: handleTopBubbleAction checks the GPS provider, foreground location
 * permission, background location permission and account login, in that order. It shows the hint
 * for the first check that fails, tagged with a type string. onBubbleClick later receives that
 * string and starts the matching remedy. Both methods are annotated to run on a worker thread.
 */
package com.miui.personalassistant.service.zalneza.power_bank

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
import miui.accounts.ExtraAccountManager

class PowerBankFragment : AbsFeatureFragment() {

    override val logTag = "PowerBankFragment"

    /**
     * Returned unchanged by getFeatureKey.
     */
    private val featureId = "powerBank"

    override fun getFeatureKey(): String {
        return featureId
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_power_bank_title)
    }

    override fun handleExtraEvent() {

    }

    /**
     * Only the function-description row opens the scene intro, yet every click, including that
     * one, returns false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        if (preference.key == functionDescriptionKey) {
            openSceneIntro()
        }
        return false
    }

    override fun onLoginStateChanged(isLogin: Boolean) {

    }

    /**
     * The checks stop at the first failure. A user with GPS off and no login sees only the GPS
     * hint until GPS is turned on. The type strings passed to showTopBubbleViewText are the keys
     * onBubbleClick matches.
     */
    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // Whether the GPS location provider is enabled; any failure counts as disabled
        val providerEnabled = try {
            // "location" is the value of Context.LOCATION_SERVICE; a failed cast is caught below
            // like any other error.
            val locationManager = PAApplication.instance.getSystemService("location") as LocationManager
            locationManager.isProviderEnabled("gps")
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
        if (!providerEnabled) {
            AppLog.info(logTag, "actualHandleTopBubble isProviderEnabled false")
            val text = PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
            showTopBubbleViewText(bubbleView, "gps_is_not_provider", text)
            return
        }
        if (!AppMsgBridge.hasLocationPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble checkFrontLocationPermission false")
            val text = PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
            showTopBubbleViewText(bubbleView, "lack_of_location_permission", text)
            return
        }

        if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble checkBackgroundLocationPermission false")
            val text = PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
            showTopBubbleViewText(bubbleView, "lack_of_background_location_permission", text)
            return
        }

        // A null account from the lookup counts as not logged in; requireContext throws if the
        // fragment is not attached.
        if (ExtraAccountManager.getXiaomiAccount(requireContext()) == null) {
            AppLog.info(logTag, "actualHandleTopBubble getMiAccount null")
            val text = PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(bubbleView, "mi_account_not_login", text)
            return
        }

        AppLog.info(logTag, "actualHandleTopBubble bubbleView setVisibility GONE")
        // When every check passes, the "nothing" type is sent with empty text; onBubbleClick has
        // no branch for it, so a click then does nothing.
        showTopBubbleViewText(bubbleView, "nothing", "")
    }

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(logTag, "actualHandleClickTopBubble bubbleClickType:$bubbleClickType")
        // Branch keys must equal the type strings sent by handleTopBubbleAction; any other string
        // falls through with no action.
        when(bubbleClickType) {
            "gps_is_not_provider" -> {
                showGpsDialog()
            }

            "lack_of_location_permission" -> {
                requestFrontLocationPermission()
            }

            "lack_of_background_location_permission" -> {
                requestBackgroundPermission()
            }
            "mi_account_not_login" -> {
                addMiLoginCallback()
            }
        }
    }

    override fun getTopImageData(): ArrayList<Drawable> {
        val data = ArrayList<Drawable>()
        // The !! throws if the drawable cannot be resolved; with this single image,
        // FeatureTopImagePreference hides its page indicator.
        data.add(PAApplication.instance.getDrawable(R.drawable.pa_power_bank_top_image_2x2)!!)
        return data
    }

    override fun refreshFunctionActions(
        bubbleView: ZalneZaTextPreference?,
        descriptionView: ZalneZaTextPreference?,
        privacyView: PreferenceCategory?
    ) {
        descriptionView?.f = this
        // Both rows are hidden for this feature; a null view is skipped by the safe call.
        bubbleView?.isVisible = false
        privacyView?.isVisible = false
    }

}
