/*
 * Feature page for schedule reminders. The top bubble checks calendar permission, then the GPS
 * provider, then foreground location, then background location, and shows the hint for the first
 * one missing. Clicking the bubble dispatches on the same type strings to the matching request.
 * Preference clicks open calendar search, start the travel-info flow, or show the scene intro. The
 * travel flow checks location readiness and then asks the view model for login state. onCreate
 * wires that LiveData to LoginResultCallback, which opens the travel page or adds a login
 * callback.
 */
package com.miui.personalassistant.service.zalneza.schedule.page

import logging.ExceptionLogger
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import androidx.annotation.WorkerThread
import androidx.lifecycle.ViewModelProvider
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

class ScheduleFragment : AbsFeatureFragment() {

    /**
     * Assigned in onCreate; the travel click path reads it, so using it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scheduleViewModel: ScheduleViewModel
    val scheduleTag: String = "ScheduleFragment"
    /**
     * Path that LoginResultCallback appends to the environment base URL; the intent-URI suffix
     * names the web activity component and the extras it is opened with.
     */
    val travelInfoUrl = "/h5/ai-user-info-fe/#/travel#Intent;scheme=https;launchFlags=0x10000000;" +
            "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
            "S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;" +
            "B.innerApp=true;end"
    /**
     * Key given to the runtime-built travel preference in handleExtraEvent and matched in
     * onPreferenceClick.
     */
    val editTravelInfoKey = "edit_travel_info_key"

    override fun getFeatureKey() = "schedule"

    override fun getTopImageData(): ArrayList<Drawable> {
        return arrayListOf<Drawable>().apply {
            // The !! throws if the drawable cannot be loaded.
            val drawable = PAApplication.instance.getDrawable(R.drawable.pa_schedule_top_image_2x2)!!
            add(drawable)
        }
    }

    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_feature_recomm_schedule_page_title)
    }

    /**
     * Branch order sets priority: with calendar permission and GPS both missing, only the calendar
     * hint is shown. Each branch passes a type string that onBubbleClick later receives.
     */
    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        when {
            !AppMsgBridge.hasCalendarPermission() -> {
                AppLog.info(scheduleTag, "actualHandleTopBubble checkReadWriteCalendarPermission false")
                showTopBubbleViewText(
                    bubbleView, "lack_of_read_calendar",
                    PAApplication.instance.getString(R.string.pa_feature_hint_lack_calendar_permission)
                )
            }
            !isGpsProviderEnabled() -> {
                //没有打开位置服务
                AppLog.info(scheduleTag, "actualHandleTopBubble isProviderEnabled false")
                showTopBubbleViewText(
                    bubbleView, "gps_is_not_provider",
                    PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
                )
            }
            !AppMsgBridge.hasLocationPermission() -> {
                AppLog.info(scheduleTag, "actualHandleTopBubble checkFrontLocationPermission false")
                showTopBubbleViewText(
                    bubbleView, "lack_of_location_permission",
                    PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
                )
            }
            !AppMsgBridge.hasBackgroundLocationPermission() -> {
                AppLog.info(scheduleTag, "actualHandleTopBubble checkBackgroundLocationPermission false")
                showTopBubbleViewText(
                    bubbleView, "lack_of_background_location_permission",
                    PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
                )
            }
            else -> {
                // All checks passed: the type "nothing" with empty text, which the log records as
                // hiding the bubble.
                AppLog.info(scheduleTag, "actualHandleTopBubble bubbleView setVisibility GONE")
                showTopBubbleViewText(bubbleView, "nothing", "")
            }
        }
    }

    /**
     * Type strings mirror those set in handleTopBubbleAction; "nothing" or any unknown type
     * matches no branch and does nothing.
     */
    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        Log.i(scheduleTag, "actualHandleClickTopBubble bubbleClickType:$bubbleClickType")
        when(bubbleClickType) {
            "lack_of_read_calendar" -> {
                requestAllCalendarPermission()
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
        }
    }

    /**
     * Both views get this fragment as click listener, so onPreferenceClick tells them apart by
     * key. Only the edit view gets a title and summary here.
     */
    override fun refreshFunctionActions(
        editFunctionActionView: ZalneZaTextPreference?,
        editTravelView: ZalneZaTextPreference?,
        topFunctionCategory: PreferenceCategory?
    ) {
        //编辑日程与出行功能
        editFunctionActionView?.onPreferenceClickListener = this
        editTravelView?.onPreferenceClickListener = this
        editFunctionActionView?.setTitle(R.string.pa_feature_recomm_schedule_action_edit_infos_title)
        editFunctionActionView?.summary = PAApplication.instance.getString(R.string.pa_feature_recomm_schedule_action_edit_infos_subtitle)
    }

    /**
     * Builds the travel-info preference at runtime under the top category; if the category lookup
     * yields null, the preference is created but never added.
     */
    override fun handleExtraEvent() {
        //编辑出行功能
        val topCategory = d(topFunctionCategoryKey) as PreferenceCategory?
        val editTravelInfoView = ZalneZaTextPreference(context, null)
        editTravelInfoView.onPreferenceClickListener = this
        editTravelInfoView.key = editTravelInfoKey
        editTravelInfoView.title = PAApplication.instance.getString(R.string.pa_feature_recomm_schedule_action_edit_travel_infos_title)
        editTravelInfoView.summary = PAApplication.instance.getString(R.string.pa_feature_recomm_schedule_action_edit_travel_infos_subtitle)
        topCategory?.addPreference(editTravelInfoView)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when(preference.key){
            editPreferenceKey ->{
                // While the bubble's current type is the missing-calendar one, the edit action
                // requests calendar permission instead of opening the calendar.
                if("lack_of_read_calendar" == bubbleClickType) {
                    requestAllCalendarPermission()
                } else {
                    val context: Context = requireContext()
                    try {
                        // Parses an intent URI for a SEARCH action aimed at the calendar package;
                        // a parse error or a missing target activity both land in the catch and
                        // are only logged.
                        val uri = Intent.parseUri("intent:#Intent;action=android.intent.action.SEARCH;launchFlags=0x10000000;package=com.android.calendar;end", Intent.URI_INTENT_SCHEME)
                        val it = Intent(uri)
                        // Adds CLEAR_TOP and NEW_TASK on top of the flags already carried by the
                        // parsed URI.
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(it)
                    } catch (e: Exception) {
                        ExceptionLogger.log("startUriActivity Exception=", e.message, "ZalneZa_Utils")
                    }
                }
            }

            editTravelInfoKey -> {
                Log.i(scheduleTag, "editScheduleTravelInfoView onClick")
                // Order here is foreground permission, GPS, then background permission, unlike the
                // bubble's order. Only when all pass is login checked; the answer comes back
                // through loginResult to LoginResultCallback.
                when {
                    !AppMsgBridge.hasLocationPermission() -> {
                        requestFrontLocationPermission()
                    }
                    !isGpsProviderEnabled() -> {
                        // LocationSettingsClickListener, which opens location settings and shows a
                        // toast, is handed to the prompt as its click handler.
                        DialogUtils.showGpsPrompt(activity, null, LocationSettingsClickListener(this))
                    }
                    !AppMsgBridge.hasBackgroundLocationPermission() -> {
                        requestBackgroundPermission()
                    }
                    else -> {
                        scheduleViewModel.checkMiAccountLogin()
                    }
                }
            }

            // Description preference opens the scene introduction.
            functionDescriptionKey -> {
                openSceneIntro()
            }
        }

        // Returns false whichever key matched, including none.
        return false
    }

    /**
     * Left empty; this page learns the login outcome through the view model's loginResult.
     */
    override fun onLoginStateChanged(isLogin: Boolean) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the same view model and its loginResult survive
        // configuration changes while the fragment lives.
        this.scheduleViewModel = ViewModelProvider(this).get(ScheduleViewModel::class.java)
        // The fragment itself is the lifecycle owner, so the observer receives values only while
        // the fragment is at least started.
        this.scheduleViewModel.loginResult.observe(this, ScheduleChangeListener(LoginResultCallback(this)))
    }

    // Whether the GPS location provider is on; any failure counts as off.
    private fun isGpsProviderEnabled(): Boolean {
        return try {
            // A failed service lookup or cast throws into the catch, which reports GPS as off.
            val locationManager = PAApplication.instance.getSystemService("location") as LocationManager
            locationManager.isProviderEnabled("gps")
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
    }

    companion object {
        const val DEFAULT_INT_VALUE = 0
    }
}
