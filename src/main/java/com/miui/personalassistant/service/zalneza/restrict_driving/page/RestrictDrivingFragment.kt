/*
 * Restrict-driving settings page on top of AbsFeatureFragment, supplying its feature key,
 * description, top image and preference handlers. A top bubble reports the first unmet requirement
 * in a fixed order: GPS provider, foreground location permission, signed-in Xiaomi account,
 * background location permission. A tap on the bubble dispatches on the same type string to the
 * matching fix. Tapping the edit preference checks foreground permission, then asks the view model
 * to check the account. The resulting login state reaches OnLoginResultListener, which is
 * registered in onCreate.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.page

import android.content.Context
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Bundle
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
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

class RestrictDrivingFragment : AbsFeatureFragment() {

    /**
     * Public so OnLoginResultListener can log under the same tag.
     */
    val TAG = "ZalneZa_RestrictDrivingFragment"

    /**
     * Assigned in onCreate; any access before that throws.
     */
    lateinit var restrictDrivingViewModel: RestrictDrivingViewModel

    override fun getFeatureKey(): String {
        return "restrict_driving"
    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // A failing location service call is treated as GPS off, so the GPS bubble is shown.
        val checkGPSService = try {
            (PAApplication.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                .isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            false
        }
        // Each check returns at its first failure, so only one bubble type is shown at a time;
        // with GPS off and no account, the result is gps_is_not_provider.
        if (!checkGPSService) {
            AppLog.info(TAG, "actualHandleTopBubble checkGPSServiceIsOpen false")
            showTopBubbleViewText(
                bubbleView,
                "gps_is_not_provider",
                PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
            )
            return
        }
        if (!AppMsgBridge.hasLocationPermission()) {
            AppLog.info(TAG, "actualHandleTopBubble checkFrontLocationPermission false")
            showTopBubbleViewText(
                bubbleView, "lack_of_location_permission",
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
            )
            return
        }
        // A null account from the account manager means no Xiaomi account is signed in.
        val hasMiAccount = ExtraAccountManager.getXiaomiAccount(PAApplication.instance) != null
        if (!hasMiAccount) {
            AppLog.info(TAG, "actualHandleTopBubble hasMiAccount false")
            showTopBubbleViewText(
                bubbleView, "mi_account_not_login",
                PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            )
            return
        }
        val checkBackgroundLocationPermission = AppMsgBridge.hasBackgroundLocationPermission()
        if (!checkBackgroundLocationPermission) {
            AppLog.info(TAG, "actualHandleTopBubble checkBackgroundLocationPermission false")
            showTopBubbleViewText(
                bubbleView,
                "lack_of_background_location_permission",
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
            )
            return
        }
        AppLog.info(TAG, "actualHandleTopBubble bubbleView setVisibility GONE")
        // With every requirement met, the type "nothing" and empty text are passed; onBubbleClick
        // has no case for that type, so a tap on it does nothing.
        showTopBubbleViewText(bubbleView, "nothing", "")
    }

    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(TAG, "actualHandleClickTopBubble bubbleClickType=$bubbleClickType")
        // These type strings must match the ones set in handleTopBubbleAction; an unknown type
        // falls through with no action.
        when (bubbleClickType) {
            "gps_is_not_provider" -> {
                // GPS is read again at tap time because it may have been switched on since the
                // bubble was built; the dialog opens only if GPS is still off.
                val gpsOpen = try {
                    (PAApplication.instance.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (e: Exception) {
                    false
                }
                if (!gpsOpen) {
                    showGpsDialog()
                }
            }

            "mi_account_not_login" -> {
                addMiLoginCallback()
            }

            "lack_of_location_permission" -> {
                requestFrontLocationPermission()
            }

            "lack_of_background_location_permission" -> {
                requestBackgroundPermission()
            }
        }
    }

    /**
     * Routes clicks on the edit and health-auth preferences to onPreferenceClick and sets the edit
     * entry's license-plate title and subtitle; null preferences are skipped.
     */
    override fun refreshFunctionActions(
        edit: ZalneZaTextPreference?,
        healthAuth: ZalneZaTextPreference?,
        businessSplitCategory: PreferenceCategory?
    ) {
        edit?.onPreferenceClickListener = this
        healthAuth?.onPreferenceClickListener = this
        edit?.setTitle(R.string.pa_page_restrict_driving_action_fill_license_plate_title)
        edit?.summary = PAApplication.instance.getString(R.string.pa_page_restrict_driving_action_fill_license_plate_subtitle)
    }

    override fun handleExtraEvent() {
    }

    /**
     * Only logs; the login-driven navigation runs through the view model's loginState and
     * OnLoginResultListener.
     */
    override fun onLoginStateChanged(isMiLoginSuccess: Boolean) {
        if (isMiLoginSuccess) {
            AppLog.info(TAG, "onLogin isSuccess = true")
        }
    }

    /**
     * Returns a one-item list; the !! throws if the drawable cannot be loaded.
     */
    override fun getTopImageData(): ArrayList<Drawable> {
        val imageList = ArrayList<Drawable>()
        val res = PAApplication.instance.getDrawable(R.drawable.pa_restrict_driving_top_img_2x2)!!
        imageList.add(res)
        return imageList
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_restrict_driving_title)
    }

    /**
     * Keys other than edit and function description are ignored.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when {
            preference.key == editPreferenceKey -> {
                // Without foreground permission the account check is skipped and the permission is
                // requested instead, so no login state is posted from this tap.
                if (AppMsgBridge.hasLocationPermission()) {
                    restrictDrivingViewModel.checkMiAccountLogin()
                } else {
                    requestFrontLocationPermission()
                }
            }

            preference.key == functionDescriptionKey -> {
                openSceneIntro()
            }
        }
        // Returning false leaves the click unconsumed, so default preference handling still runs.
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A provider scoped to this fragment returns the same view model instance across
        // configuration changes.
        val viewModelProvider = ViewModelProvider(this)
        restrictDrivingViewModel = viewModelProvider[RestrictDrivingViewModel::class.java]
        // With the fragment as lifecycle owner, loginState is delivered only while the fragment is
        // at least started, and the observer is removed when the fragment is destroyed.
        restrictDrivingViewModel.loginState.observe(this, Observer(OnLoginResultListener(this)))
    }
}
