/*
 * Fragment for the attendance feature page, built on AbsFeatureFragment. handleTopBubbleAction
 * checks conditions in a fixed order: Xiaomi account, then GPS provider, then foreground location
 * permission, then background location permission. It shows the hint for the first condition that
 * fails, tagged with a type string, and onBubbleClick maps that same string to the matching
 * handler. Clicking the edit preference asks AttendanceViewModel to check the login. The result
 * comes back through loginState to the observer that onCreate registers.
 */
package com.miui.personalassistant.service.zalneza.attendance.page

import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import miui.accounts.ExtraAccountManager

class AttendanceFragment : AbsFeatureFragment() {

    override val logTag = "ZalneZa_AttendanceFragment"

    private lateinit var attendanceViewModel: AttendanceViewModel
    val webUrl =
        "/h5/ai-user-info-fe/#/attendance?from=zalneza_attendance#Intent;scheme=https;" +
                "launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
                "S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;" +
                "B.innerApp=true;end"

    companion object {
        const val DEFAULT_FLAG2 = 0
    }

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(logTag, "actualHandleClickTopBubble bubbleClickType=$bubbleClickType")
        when (bubbleClickType) {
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

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // A null account means no Xiaomi account is signed in.
        if (ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) == null) {
            AppLog.info(logTag, "actualHandleTopBubble isValidMiAccount false")
            val hintContents =
                PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(
                bubbleView,
                "mi_account_not_login",
                hintContents
            )
            return
        }
        // A failing location service counts as a disabled GPS provider
        val providerEnabled = try {
            val locationManager =
                PAApplication.instance.getSystemService("location") as LocationManager
            // "location" and "gps" are the framework values of Context.LOCATION_SERVICE and
            // LocationManager.GPS_PROVIDER.
            locationManager.isProviderEnabled("gps")
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
        if (!providerEnabled) {
            AppLog.info(logTag, "actualHandleTopBubble isProviderEnabled false")
            val hintContents =
                PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
            showTopBubbleViewText(bubbleView, "gps_is_not_provider", hintContents)
            return
        }
        // Reached only when an account exists and GPS is on. Background permission is checked only
        // after this foreground check passes.
        if (!AppMsgBridge.hasLocationPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble checkFrontLocationPermission false")
            val hintContents =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
            showTopBubbleViewText(bubbleView, "lack_of_location_permission", hintContents)
            return
        }
        if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble checkBackgroundLocationPermission false")
            val hintContents =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
            showTopBubbleViewText(
                bubbleView,
                "lack_of_background_location_permission",
                hintContents
            )
            return
        }
        AppLog.info(logTag, "actualHandleTopBubble bubbleView setVisibility GONE")
        showTopBubbleViewText(bubbleView, "nothing", "")
    }


    /**
     * Returns a one-element list. The !! throws if the drawable cannot be loaded.
     */
    override fun getTopImageData(): java.util.ArrayList<Drawable> {
        val images = ArrayList<Drawable>()
        val pa_attendance_top_image_2x2 = PAApplication.instance.getDrawable(R.drawable.pa_attendance_top_image_2x2)!!
        images.add(pa_attendance_top_image_2x2)
        return images
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_attendance_title)
    }

    /**
     * Both the edit and action preferences use this fragment as their click listener, so their
     * clicks reach onPreferenceClick. Only the edit preference gets its title and summary set
     * here.
     */
    override fun refreshFunctionActions(
        editPreference: ZalneZaTextPreference?,
        actionPreference: ZalneZaTextPreference?,
        noticePreference: PreferenceCategory?
    ) {
        editPreference?.let {
            it.onPreferenceClickListener = this
        }
        actionPreference?.let {
            it.onPreferenceClickListener = this
        }
        editPreference?.let {
            editPreference.setTitle(R.string.pa_page_attendance_action_edit_title)
        }
        editPreference?.let {
            editPreference.summary =
                PAApplication.instance.getString(R.string.pa_page_attendance_action_edit_subtitle)
        }
    }

    override fun handleExtraEvent() {
    }

    override fun getFeatureKey(): String {
        return "attendance"
    }

    override fun onLoginStateChanged(login: Boolean) {
        //nothing
    }

    /**
     * The view model is scoped to this fragment. With the fragment as lifecycle owner, login
     * results are delivered only while it is at least started.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attendanceViewModel =
            ViewModelProvider(this).get(AttendanceViewModel::class.java)
        attendanceViewModel.loginState.observe(this, AttendanceObserver(AttendanceDataCallback(this)))
    }

    /**
     * Editing first triggers a login check, and the result arrives asynchronously through
     * loginState. Returns false for every key, so no click is reported as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            editPreferenceKey -> {
                attendanceViewModel.checkMiAccountLogin()
            }

            functionDescriptionKey -> {
                openSceneIntro()
            }

            else -> {}
        }
        return false
    }
}
