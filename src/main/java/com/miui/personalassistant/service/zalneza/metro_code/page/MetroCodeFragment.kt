/*
 * Metro code feature page built on AbsFeatureFragment: it supplies the title, top image and
 * feature key, then drives the top hint bubble and the app-selection row. handleTopBubbleAction
 * checks prerequisites in a fixed order and passes the first failing one to the bubble as a type
 * string. onBubbleClick maps that same string back to its remedy, so the two sets of strings must
 * stay in step. refreshFunctionActions makes this fragment the click listener for both action
 * preferences and shows the label of the currently chosen app. onPreferenceClick repeats the
 * permission and GPS checks before it opens MetroCodeSoftwareSelectActivity.
 */
package com.miui.personalassistant.service.zalneza.metro_code.page

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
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
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils
import com.miui.personalassistant.service.zalneza.metro_code.comm.MetroHelper
import com.miui.personalassistant.service.zalneza.metro_code.entity.UserSelectMetroApp
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import miui.accounts.ExtraAccountManager

class MetroCodeFragment : AbsFeatureFragment() {
    override val logTag = "MetroCodeFragment"

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_metro_code_title)
    }

    override fun getTopImageData(): ArrayList<Drawable> {
        val list: ArrayList<Drawable> = arrayListOf()
        // The !! throws if the drawable cannot be loaded, so the returned list always holds
        // exactly one image.
        list.add(PAApplication.instance.getDrawable(R.drawable.pa_metro_code_top_image_2x2)!!)
        return list
    }

    override fun getFeatureKey(): String {
        return "metro_code"
    }

    /**
     * GPS定位服务是否已开启，出错时视为未开启
     */
    private fun isGpsProviderEnabled(): Boolean {
        // Both the bubble check and the edit-row click rely on this, so a failed service lookup or
        // cast leads to the GPS hint or prompt instead of a crash.
        return try {
            val locationManager = PAApplication.instance.getSystemService("location") as LocationManager
            locationManager.isProviderEnabled("gps")
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
    }

    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // Only the first failing check is reported, in this order: GPS, foreground location
        // permission, background location permission, account login. For example, with GPS off and
        // no permission the user sees the GPS hint, and the permission hint only appears on a
        // later call once GPS is on.
        if (!isGpsProviderEnabled()) {
            AppLog.info(logTag, "actualHandleTopBubble isProviderEnabled false")
            val hintContent = PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
            showTopBubbleViewText(bubbleView, "gps_is_not_provider", hintContent)
            return
        }

        if (!AppMsgBridge.hasLocationPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble checkFrontLocationPermission false")
            val hintContent = PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
            showTopBubbleViewText(bubbleView, "lack_of_location_permission", hintContent)
            return
        }

        if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            AppLog.info(logTag, "actualHandleTopBubble checkBackgroundLocationPermission false")
            val hintContent = PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
            showTopBubbleViewText(bubbleView, "lack_of_background_location_permission", hintContent)
            return
        }

        if (ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext()) == null) {
            AppLog.info(logTag, "actualHandleTopBubble getMiAccount null")
            val hintContent = PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(bubbleView, "mi_account_not_login", hintContent)
            return
        }

        AppLog.info(logTag, "actualHandleTopBubble bubbleView setVisibility GONE")
        // All checks passed. The type "nothing" has no case in onBubbleClick, so a click in this
        // state does nothing.
        showTopBubbleViewText(bubbleView, "nothing", "")
    }

    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(logTag, "actualHandleClickTopBubble bubbleClickType:$bubbleClickType")
        // Each case matches a type string passed to showTopBubbleViewText above, and any other
        // value falls into the empty branch.
        when (bubbleClickType) {
            "gps_is_not_provider" -> showGpsDialog()

            "lack_of_location_permission" -> requestFrontLocationPermission()

            "lack_of_background_location_permission" -> requestBackgroundPermission()

            "mi_account_not_login" -> addMiLoginCallback()

            else -> {}
        }
    }

    override fun onLoginStateChanged(isSuccess: Boolean) {
        AppLog.info(logTag, "onLogin isSuccess = $isSuccess")
    }

    override fun refreshFunctionActions(
        fastActionPreference: ZalneZaTextPreference?,
        fastEditPreference: ZalneZaTextPreference?,
        titlePreferenceCategory: PreferenceCategory?
    ) {
        // Setting this fragment as the listener routes both preference clicks to onPreferenceClick
        // below.
        fastActionPreference?.onPreferenceClickListener = this
        fastEditPreference?.onPreferenceClickListener = this
        fastActionPreference?.setTitle(R.string.pa_page_metro_code_app_select_text)

        // The row text comes from the result of MetroHelper.getAndUpdateMetroApp, turned into a
        // display name by getAppLabel.
        val appLabel = getAppLabel(MetroHelper.getAndUpdateMetroApp())
        AppLog.info(logTag, "actualInitFeatureActionArea appLabel=$appLabel")
        fastActionPreference?.setText(appLabel)
    }

    /**
     * 获得卡片上，当前已选择的APP名称
     */
    private fun getAppLabel(data: UserSelectMetroApp): String {
        // A type of 0 returns the smart-select label without any package lookup.
        if (data.type == 0) {
            return PAApplication.instance.getString(R.string.pa_page_metro_code_smart_select)
        }
        val packageManager: PackageManager = AppContextHolder.getAppContext().packageManager
        // Any other type looks up the stored package. A missing label, or a package that is no
        // longer installed, also falls back to the smart-select label, so the row never shows an
        // empty name.
        return try {
            val packageInfo: PackageInfo = packageManager.getPackageInfo(data.pkg, 0x00000001)
            (packageInfo.applicationInfo?.loadLabel(packageManager)?.toString())
                ?: PAApplication.instance.getString(R.string.pa_page_metro_code_smart_select)
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.errorWithException("Metro", "getAppLabel error ", e)
            PAApplication.instance.getString(R.string.pa_page_metro_code_smart_select)
        }
    }

    override fun handleExtraEvent() {
        //do nothing
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val key = preference.key
        // For the edit row the checks run foreground permission first, then GPS, then background
        // permission, unlike the bubble, which checks GPS first. Each click triggers at most one
        // of the four actions.
        if (key == editPreferenceKey) {
            // 选择本机应用
            if (!AppMsgBridge.hasLocationPermission()) {
                requestFrontLocationPermission()
                return false
            }

            if (!isGpsProviderEnabled()) {
                // The listener opens the system location settings when the dialog invokes it.
                val clickListener = LocationSettingsClickListener(this)
                DialogUtils.showGpsPrompt(activity, null, clickListener)
            } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                requestBackgroundPermission()
            } else {
                val intent = Intent(context, MetroCodeSoftwareSelectActivity::class.java)
                startActivity(intent)
            }
        } else if (key == functionDescriptionKey) {
            openSceneIntro()
        }

        // false is returned on every path, including the navigation cases.
        return false
    }
}
