/*
 * Shows the detail page for the boarding reminder feature and drives its top hint bubble, action
 * rows and click handling on top of AbsFeatureFragment. onCreate gets BoardingReminderViewModel
 * and observes its loginStatus. Clicking the edit row asks the ViewModel for the login check, and
 * the result comes back to onLoginStateChanged. handleTopBubbleAction picks one bubble type
 * string, and onBubbleClick, and in one case onPreferenceClick, later branch on that same string.
 * These type strings are literals that must match exactly in every place they appear.
 */
package com.miui.personalassistant.service.zalneza.boarding.page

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
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import miui.accounts.ExtraAccountManager

//① Fragment壳类 : 用于功能详情页面
class BoardingReminderFragment : AbsFeatureFragment() {
    private val TAG: String = "ZalneZa_BoardingReminderFragment"
    //创建viewmodel
    lateinit var boardingReminderViewModel: BoardingReminderViewModel

    companion object {
        const val DEFAULT_STATE = 0
    }


    //用来init一些viewmodel,监听、绑定一些live data
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProvider(this) scopes the ViewModel to this fragment, so the same instance and
        // its loginStatus outlive configuration changes.
        boardingReminderViewModel = ViewModelProvider(this)
            .get(BoardingReminderViewModel::class.java)

        // The fragment is the lifecycle owner, so values posted by checkMiAccountLogin are
        // delivered only while the fragment is at least started.
        boardingReminderViewModel.loginStatus.observe(this) {
            onLoginStateChanged(it)
        }
    }


    //点击行程创建渠道
    override fun handleExtraEvent() {
        // The safe call below means that if no category has topFunctionCategoryKey, the row is
        // still built but never shown.
        val preferenceCategory =
            findPreference<PreferenceCategory>(topFunctionCategoryKey)

        val zalneZaTextPreference = ZalneZaTextPreference(context, null)
                .apply {
                    onPreferenceClickListener = this@BoardingReminderFragment
                    // This key must equal the literal matched in onPreferenceClick, or clicks on
                    // this row are ignored.
                    key = "query_create_go_on_warn"
                    this.title = PAApplication.instance.getString(R.string.pa_page_boarding_reminder_action_edit_travel_info_title)
                    this.summary = PAApplication.instance.getString(R.string.pa_page_boarding_reminder_action_edit_travel_info_subtitle)
                }
        preferenceCategory?.addPreference(zalneZaTextPreference)
    }


    override fun getFeatureKey(): String {
        return "boarding_reminder"
    }

    override fun getTopImageData(): ArrayList<Drawable> {
        return ArrayList<Drawable>().apply {
            // The !! throws NullPointerException if the drawable cannot be loaded; otherwise the
            // list always holds exactly one image.
            add(PAApplication.instance.getDrawable(R.drawable.pa_boarding_top_img_2x2)!!)
        }
    }


    override fun getFeatureDescription(): String {
        return PAApplication.instance.getString(R.string.pa_page_boarding_reminder_title)
    }

    /**
     * Only logs the result; no UI changes when the login state arrives.
     */
    override fun onLoginStateChanged(isSuccess: Boolean) {
        AppLog.info(TAG, "onLogin isSuccess = $isSuccess")
    }


    /****
     * 设置功能操作项的标题和描述
     */
    override fun refreshFunctionActions(
        zalneZaTextPreference1: ZalneZaTextPreference?,
        zalneZaTextPreference2: ZalneZaTextPreference?,
        preferenceCategory: PreferenceCategory?
    ) {
        // Both rows route clicks to onPreferenceClick, but only the first row gets its title and
        // summary here.
        zalneZaTextPreference1?.onPreferenceClickListener = this
        zalneZaTextPreference2?.onPreferenceClickListener = this
        zalneZaTextPreference1?.setTitle(R.string.pa_page_boarding_reminder_action_edit_info_title)
        zalneZaTextPreference1?.setSummary(
            PAApplication.instance.getString(R.string.pa_page_boarding_reminder_action_edit_info_subtitle)
        )
    }


    //点击事件
    override fun onPreferenceClick(preference: Preference): Boolean {
        // Keys that match no branch are ignored, and the method always returns false.
        when (preference.key) {
            // The login result arrives later through loginStatus, not as a return value.
            editPreferenceKey -> boardingReminderViewModel.checkMiAccountLogin()

            "query_create_go_on_warn" -> {
                // bubbleClickType holds the type last shown in the top bubble, so while calendar
                // access is missing this row asks for it instead of starting the voice service.
                if ("lack_of_read_calendar" == bubbleClickType) {
                    requestAllCalendarPermission()
                } else {
                    //语音助手
                    val intent = Intent("android.intent.action.ASSIST")
                    intent.putExtra("voice_assist_start_from_key", "zalneza")
                    // The explicit class name sends the intent straight to that service, started
                    // as a foreground service from the application context.
                    intent.setClassName("com.miui.voiceassist", "com.xiaomi.voiceassistant.VoiceService")
                    PAApplication.instance.startForegroundService(intent)
                }
            }

            functionDescriptionKey -> {
                openSceneIntro()
            }
        }
        return false
    }


    //根据顶部提示气泡的类型处理点击
    @WorkerThread
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(TAG, "clickTopBubbleView bubbleClickType=$bubbleClickType")
        // Each case string must match a type passed to showTopBubbleViewText in
        // handleTopBubbleAction; "nothing" and unknown types fall through without action.
        when (bubbleClickType) {
            "lack_of_bluetooth_permission" -> requestBluetoothPermission2()
            "gps_is_not_provider" -> showGpsDialog()
            "lack_of_location_permission" -> requestFrontLocationPermission()
            "lack_of_background_location_permission" -> requestBackgroundPermission()
            "lack_of_read_calendar" -> requestAllCalendarPermission()
            "mi_account_not_login" -> addMiLoginCallback()
        }
    }


    @WorkerThread
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        // The checks run in a fixed priority order and return at the first one that fails, so only
        // one hint shows at a time. For example, with Bluetooth granted, no account and GPS off,
        // the account hint wins.
        if (!AppMsgBridge.hasAllPermissions(*arrayOf("android.permission.BLUETOOTH_CONNECT"))) {
            AppLog.info(
                TAG,
                "actualHandleTopBubble hasAllPermissions BLUETOOTH_CONNECT false"
            )
            showTopBubbleViewText(
                bubbleView,
                "lack_of_bluetooth_permission",
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_bluetooth_permission)
            )
            return
        }
        // A null result from the account lookup counts as not signed in.
        if (null == ExtraAccountManager.getXiaomiAccount(AppContextHolder.getAppContext())) {
            AppLog.info(TAG, "actualHandleTopBubble isValidMiAccount false")
            showTopBubbleViewText(
                bubbleView,
                "mi_account_not_login",
                PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            )
            return
        }
        //GPS定位是否开启
        val providerEnabled = try {
            val locationManager = PAApplication.instance.getSystemService("location") as LocationManager
            locationManager.isProviderEnabled("gps")
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
        if (!providerEnabled) {
            AppLog.info(TAG, "actualHandleTopBubble isProviderEnabled false")
            showTopBubbleViewText(
                bubbleView,
                "gps_is_not_provider",
                PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
            )
        } else if (!AppMsgBridge.hasLocationPermission()) {
            AppLog.info(TAG, "actualHandleTopBubble checkFrontLocationPermission false")
            showTopBubbleViewText(
                bubbleView,
                "lack_of_location_permission",
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
            )
        } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            AppLog.info(
                TAG,
                "actualHandleTopBubble checkBackgroundLocationPermission false"
            )
            showTopBubbleViewText(
                bubbleView,
                "lack_of_background_location_permission",
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
            )
        } else if (!AppMsgBridge.hasCalendarPermission()) {
            AppLog.info(
                TAG,
                "actualHandleTopBubble hasReadWriteCalendarPermission false"
            )
            showTopBubbleViewText(
                bubbleView,
                "lack_of_read_calendar",
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_calendar_permission)
            )
        } else {
            AppLog.info(TAG, "actualHandleTopBubble bubbleView setVisibility GONE")
            // Every check passed: type "nothing" with empty text, which no branch in onBubbleClick
            // handles.
            showTopBubbleViewText(bubbleView, "nothing", "")
        }
    }



}
