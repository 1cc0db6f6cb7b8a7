/*
 * Builds the parking assistant page on AbsFeatureFragment: it supplies the page key, image and
 * description, adds two action entries to the top category, and routes preference clicks by key.
 * The action handlers check their prerequisites in a fixed order, start the request for the first
 * missing one and return; only when all pass do they open a web page or start the voice assistant
 * service. Without an account, the page paths set one auto-jump flag and call addMiLoginCallback,
 * and onLoginStateChanged reads the flags to pick the page. The top bubble repeats an ordered
 * check and shows a type that onBubbleClick maps back to its request.
 */
package com.miui.personalassistant.service.zalneza.park_asst.page

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import miui.accounts.ExtraAccountManager

class MiteTroFragment : AbsFeatureFragment() {

    /**
     * Created in onCreate. handleManageCarInfoClick and the loginResult observer both read it, so
     * reaching either before onCreate throws because the lateinit property is uninitialized.
     */
    private lateinit var miteTroViewModel: MiteTroViewModel

    /**
     * Records which page to open after a pending Xiaomi login. The code sets at most one of these,
     * and onLoginStateChanged checks the car page first. The login callback (MiteTroCallback)
     * sets them before the login starts.
     */
    @JvmField
    var isAutoJumpManagerCarPage: Boolean = false
    @JvmField
    var isAutoJumpRecordParkSpacePage: Boolean = false

    /**
     * Each key is set on its preference in handleExtraEvent and matched in onPreferenceClick, so
     * one value drives both the entry and its click branch.
     */
    private val manageCarInfoKey = "manager_car_info"
    private val getOffReminderKey = "create_query_debus"

    override fun getFeatureKey(): String {
        return "parking_assistant"
    }

    /**
     * Returns a single-item list; the !! throws if the drawable cannot be loaded.
     */
    override fun getTopImageData(): ArrayList<Drawable> {
        val listImage = ArrayList<Drawable>()
        val drawable = PAApplication.instance.getDrawable(R.drawable.pa_park_asst_top_image_2x2)!!
        listImage.add(drawable)
        return listImage
    }

    override fun getFeatureDescription(): String {
        val miteTroStr = PAApplication.instance.getString(R.string.pa_page_park_asst_title)
        return miteTroStr
    }

    /**
     * Makes this fragment the click listener for both entries so their clicks reach
     * onPreferenceClick. Only the record entry gets a new title and summary here, and the ?. calls
     * skip a null entry.
     */
    override fun refreshFunctionActions(
        recordParkActionPref: ZalneZaTextPreference?,
        queryCarLocationActionPref: ZalneZaTextPreference?,
        topFunctionPrefCategory: PreferenceCategory?
    ) {
        recordParkActionPref?.onPreferenceClickListener = this
        queryCarLocationActionPref?.onPreferenceClickListener = this
        recordParkActionPref?.setTitle(R.string.pa_page_park_asst_action_record_park_title)
        recordParkActionPref?.setSummary(PAApplication.instance.getString(R.string.pa_page_park_asst_action_record_park_subtitle))
    }

    override fun handleExtraEvent() {
        // The as cast keeps a missing key as null, which leaves both new entries built but never
        // added. A preference under that key that is not a category throws ClassCastException.
        val category = findPreference<Preference>(topFunctionCategoryKey) as PreferenceCategory?
        val manageCarInfoActionPref = ZalneZaTextPreference(context, null).also {
            it.onPreferenceClickListener = this
            it.setKey(manageCarInfoKey)
            it.setTitle(PAApplication.instance.getString(R.string.pa_page_park_asst_action_manage_car_info_reminder_title))
            it.setSummary(PAApplication.instance.getString(R.string.pa_page_park_asst_action_manage_car_info_reminder_subtitle))
        }
        val getOffReminderActionPref = ZalneZaTextPreference(context, null).also {
            it.onPreferenceClickListener = this
            it.setKey(getOffReminderKey)
            it.setTitle(PAApplication.instance.getString(R.string.pa_page_park_asst_action_voice_record_get_off_reminder_title))
            it.setSummary(PAApplication.instance.getString(R.string.pa_page_park_asst_action_voice_record_get_off_reminder_subtitle))
        }
        category?.addPreference(manageCarInfoActionPref)
        category?.addPreference(getOffReminderActionPref)
    }

    /**
     * Does nothing on failure and never clears the flags, so they keep their last values until a
     * click handler sets them again. The car page wins when both flags are true. For example,
     * after handleParkSpaceRecordClick runs without an account the flags are false and true, so
     * only the record page opens.
     */
    override fun onLoginStateChanged(isSuccess: Boolean) {
        AppLog.info(
            TAG,
            "onLogin isSuccess = $isSuccess,isAutoJumpManagerCarPage:$isAutoJumpManagerCarPage" +
                    ",isAutoJumpRecordParkSpacePage=$isAutoJumpRecordParkSpacePage"
        )
        if (!isSuccess) {
            return
        }
        if (isAutoJumpManagerCarPage) {
            AppLog.info(TAG, "startManageCarInfoPage")
            // Intent URI: the part before #Intent; becomes https data through scheme=https,
            // component names the web activity, and the S. and B. entries become string and
            // boolean extras. The color is percent-encoded so its # is not read as the intent
            // marker. The onCreate observer builds the same string, so the two must change
            // together.
            val url =
                "${Utils.getEnvironmentBaseUrl()}/h5/ai-user-info-fe/#/bluetooth#Intent;" +
                        "scheme=https;" +
                        "launchFlags=0x10000000;" +
                        "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
                        "S.statusBarTextBlack=true;" +
                        "B.nativeLoading=true;" +
                        "S.navigationBarColor=%23FFFFFF;" +
                        "B.fromActivity=true;" +
                        "B.innerApp=true;" +
                        "end"
            Utils.startUriActivityNewTask(AppContextHolder.getAppContext(), url)
            return
        }
        if (isAutoJumpRecordParkSpacePage) {
            AppLog.info(TAG, "startRecordParkSpacePage")
            // Same URI that handleParkSpaceRecordClick builds; keep the two in step.
            val url =
                "${Utils.getEnvironmentBaseUrl()}/h5/ai-user-info-fe/#/parkingAssistant?modal=edit&value=#Intent;" +
                        "scheme=https;" +
                        "launchFlags=0x10000000;" +
                        "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
                        "S.statusBarTextBlack=true;" +
                        "B.nativeLoading=true;" +
                        "S.navigationBarColor=%23FFFFFF;" +
                        "B.fromActivity=true;" +
                        "B.innerApp=true;" +
                        "end"
            Utils.startUriActivityNewTask(AppContextHolder.getAppContext(), url)
        }
    }

    /**
     * Returns false for every key, which tells the Preference that the listener did not consume
     * the click. A key with no branch does nothing.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            editPreferenceKey -> {
                handleParkSpaceRecordClick()
            }
            manageCarInfoKey -> {
                handleManageCarInfoClick()
            }
            getOffReminderKey -> {
                handleGetOffReminderRecordClick()
            }
            functionDescriptionKey -> {
                openSceneIntro()
            }
        }
        return false
    }

    /**
     * With no account, it selects the record page for after login and clears the car flag so
     * onLoginStateChanged cannot pick the car page instead. onPreferenceClick ignores the returned
     * value.
     */
    private fun handleParkSpaceRecordClick(): Boolean {
        if (ExtraAccountManager.getXiaomiAccount(requireContext()) == null) {
            AppLog.info(TAG, "handleParkSpaceRecordClick startMiLogin")
            isAutoJumpRecordParkSpacePage = true
            isAutoJumpManagerCarPage = false
            addMiLoginCallback()
            return false
        }
        AppLog.info(TAG, "handleParkSpaceRecordClick startRecordParkSpacePage")
        AppLog.info(TAG, "startRecordParkSpacePage")
        val url =
            "${Utils.getEnvironmentBaseUrl()}/h5/ai-user-info-fe/#/parkingAssistant?modal=edit&value=#Intent;" +
                    "scheme=https;" +
                    "launchFlags=0x10000000;" +
                    "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
                    "S.statusBarTextBlack=true;" +
                    "B.nativeLoading=true;" +
                    "S.navigationBarColor=%23FFFFFF;" +
                    "B.fromActivity=true;" +
                    "B.innerApp=true;" +
                    "end"
        Utils.startUriActivityNewTask(AppContextHolder.getAppContext(), url)
        return false
    }

    /**
     * Gates the car info page on these checks in order: Bluetooth connect permission, foreground
     * location permission, the GPS provider, then background location permission. The first one
     * missing starts its request and the method returns. Foreground location comes before
     * background location because Android grants background location only after foreground
     * location. When every check passes, the account check runs in the ViewModel and its answer
     * arrives through loginResult.
     */
    private fun handleManageCarInfoClick() {
        AppLog.info(TAG, "handleManageCarInfoClick")
        if (!AppMsgBridge.hasBluetoothConnectPermission()) {
            AppLog.info(TAG, "handleManageCarInfoClick BLUETOOTH_CONNECT false")
            requestBluetoothPermission2()
            return
        }
        if (!AppMsgBridge.hasLocationPermission()) {
            requestFrontLocationPermission()
            return
        }
        // Any exception from the lookup, including a failed cast, counts as a disabled provider,
        // so the user gets the GPS prompt instead of a crash.
        val providerEnabled = try {
            val systemService = PAApplication.instance.getSystemService(Context.LOCATION_SERVICE)
            (systemService as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
        if (!providerEnabled) {
            // The prompt's button opens the system location settings through
            // LocationSettingsClickListener.
            DialogUtils.showGpsPrompt(activity, null, LocationSettingsClickListener(this))
            return
        }
        if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            requestBackgroundPermission()
            return
        }

        // Asynchronous. The observer in onCreate opens the page on true, or starts login with the
        // car flag set on any other value.
        miteTroViewModel.checkMiAccountLogin()
    }

    /**
     * Requires hasCalendarPermission, then starts the voice assistant's service explicitly by
     * package and class name, with an extra that marks this page as the caller.
     */
    private fun handleGetOffReminderRecordClick() {
        AppLog.info(TAG, "handleGetOffReminderRecordClick")
        if (!AppMsgBridge.hasCalendarPermission()) {
            AppLog.info(TAG, "handleGetOffReminderRecordClick READ_CALENDAR or WRITE_CALENDAR false")
            requestAllCalendarPermission()
            return
        }
        AppLog.info(TAG, "handleGetOffReminderRecordClick READ_CALENDAR or WRITE_CALENDAR true")
        val intent = Intent("android.intent.action.ASSIST")
        intent.putExtra("voice_assist_start_from_key", "zalneza")
        intent.setClassName(
            "com.miui.voiceassist",
            "com.xiaomi.voiceassistant.VoiceService"
        )
        // A service started this way must call startForeground shortly after it starts; that duty
        // lies with the voice assistant side.
        PAApplication.instance.startForegroundService(intent)
    }

    /**
     * Shows the first failing condition in this order: Bluetooth connect permission, GPS provider,
     * foreground location, background location, calendar, account. This differs from
     * handleManageCarInfoClick, which checks foreground location before GPS. With GPS off and
     * location denied, the bubble reports GPS while the car info click requests location first.
     * Each type passed here needs a branch in onBubbleClick.
     */
    override fun handleTopBubbleAction(bubbleView: BubblePreference) {
        if (!AppMsgBridge.hasBluetoothConnectPermission()) {
            AppLog.info(TAG, "actualHandleTopBubble checkBluetoothPermission false")
            val bubbleStr =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_bluetooth_permission)
            showTopBubbleViewText(bubbleView, BUBBLE_LACK_BLUETOOTH_PERMISSION, bubbleStr)
            return
        }
        // Same provider lookup as in handleManageCarInfoClick; an exception counts as disabled and
        // shows the GPS bubble.
        val providerEnabled = try {
            val systemService = PAApplication.instance.getSystemService(Context.LOCATION_SERVICE)
            (systemService as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
        } catch (e: Exception) {
            Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
            false
        }
        if (!providerEnabled) {
            AppLog.info(TAG, "actualHandleTopBubble isProviderEnabled false")
            val bubbleStr =
                PAApplication.instance.getString(R.string.pa_feature_hint_location_provider_close)
            showTopBubbleViewText(bubbleView, BUBBLE_GPS_IS_NOT_PROVIDER, bubbleStr)
            return
        } else if (!AppMsgBridge.hasLocationPermission()) {
            AppLog.info(TAG, "actualHandleTopBubble checkFrontLocationPermission false")
            val bubbleStr =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_location_permission)
            showTopBubbleViewText(bubbleView, BUBBLE_LACK_LOCATION_PERMISSION, bubbleStr)
            return
        } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            AppLog.info(TAG, "actualHandleTopBubble checkBackgroundLocationPermission false")
            val bubbleStr =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_background_location_permission)
            showTopBubbleViewText(
                bubbleView,
                BUBBLE_LACK_BACKGROUND_LOCATION_PERMISSION,
                bubbleStr
            )
            return
        } else if (!AppMsgBridge.hasCalendarPermission()) {
            AppLog.info(TAG, "actualHandleTopBubble checkReadWriteCalendarPermission false")
            val bubbleStr =
                PAApplication.instance.getString(R.string.pa_feature_hint_lack_calendar_permission)
            showTopBubbleViewText(bubbleView, BUBBLE_LACK_OF_READ_CALENDAR, bubbleStr)
            return
        } else if (ExtraAccountManager.getXiaomiAccount(requireContext()) == null) {
            AppLog.info(TAG, "actualHandleTopBubble isValidMiAccount false")
            val bubbleStr =
                PAApplication.instance.getString(R.string.pa_feature_hint_no_login_mi_account)
            showTopBubbleViewText(bubbleView, BUBBLE_MI_ACCOUNT_NOT_LOGIN, bubbleStr)
            return
        }
        // When every check passes, BUBBLE_NOTHING is shown. onBubbleClick has no branch for it and
        // logs an error if it is clicked.
        AppLog.info(TAG, "actualHandleTopBubble bubbleView setVisibility GONE")
        val bubbleStr = ""
        showTopBubbleViewText(bubbleView, BUBBLE_NOTHING, bubbleStr)
    }

    /**
     * Maps each bubble type from handleTopBubbleAction back to the request for that condition. The
     * GPS type calls showGpsDialog, not the showGpsPrompt used by the car info click.
     */
    override fun onBubbleClick(bubbleClickType: String) {
        AppLog.info(TAG, "clickTopBubbleView bubbleClickType:$bubbleClickType")
        when (bubbleClickType) {
            BUBBLE_LACK_BLUETOOTH_PERMISSION -> {
                requestBluetoothPermission2()
            }
            BUBBLE_GPS_IS_NOT_PROVIDER -> {
                showGpsDialog()
            }
            BUBBLE_LACK_LOCATION_PERMISSION -> {
                requestFrontLocationPermission()
            }
            BUBBLE_LACK_BACKGROUND_LOCATION_PERMISSION -> {
                requestBackgroundPermission()
            }
            BUBBLE_LACK_OF_READ_CALENDAR -> {
                requestAllCalendarPermission()
            }
            BUBBLE_MI_ACCOUNT_NOT_LOGIN -> {
                // Both flags are cleared, so a successful login started from the bubble opens no
                // page. The coroutine runs in the fragment's lifecycleScope and is cancelled if
                // the fragment is destroyed first.
                lifecycleScope.launch(Dispatchers.Main) {
                    isAutoJumpManagerCarPage = false
                    isAutoJumpRecordParkSpacePage = false
                    addMiLoginCallback()
                }
            }
            else -> {
                AppLog.error(TAG, "clickTopBubbleView not support bubbleClickType=$bubbleClickType")
            }
        }
    }

    /**
     * ViewModelProvider(this) scopes the ViewModel to this fragment, and observe(this) ties the
     * observer to the fragment's lifecycle rather than to its view's lifecycle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        miteTroViewModel = ViewModelProvider(this).get(MiteTroViewModel::class.java)
        // Result of the account check started from the manage car info entry
        miteTroViewModel.loginResult.observe(this) { isLogin ->
            if (isLogin == true) {
                AppLog.info(TAG, "startManageCarInfoPage")
                // Same URI that onLoginStateChanged uses for the car page; keep the two in step.
                val url =
                    "${Utils.getEnvironmentBaseUrl()}/h5/ai-user-info-fe/#/bluetooth#Intent;" +
                            "scheme=https;" +
                            "launchFlags=0x10000000;" +
                            "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
                            "S.statusBarTextBlack=true;" +
                            "B.nativeLoading=true;" +
                            "S.navigationBarColor=%23FFFFFF;" +
                            "B.fromActivity=true;" +
                            "B.innerApp=true;" +
                            "end"
                Utils.startUriActivityNewTask(AppContextHolder.getAppContext(), url)
            } else {
                // Reached for both false and null, since the check is == true. The car flag makes
                // onLoginStateChanged open the car info page once login succeeds.
                isAutoJumpManagerCarPage = true
                isAutoJumpRecordParkSpacePage = false
                addMiLoginCallback()
            }
        }
    }

    /**
     * Bubble type tags: handleTopBubbleAction passes them to showTopBubbleViewText and
     * onBubbleClick compares against them, so each value must stay distinct.
     */
    companion object {
        private const val TAG = "MiteTroFragment"
        private const val BUBBLE_LACK_BLUETOOTH_PERMISSION = "lack_of_bluetooth_permission"
        private const val BUBBLE_GPS_IS_NOT_PROVIDER = "gps_is_not_provider"
        private const val BUBBLE_LACK_LOCATION_PERMISSION = "lack_of_location_permission"
        private const val BUBBLE_LACK_BACKGROUND_LOCATION_PERMISSION = "lack_of_background_location_permission"
        private const val BUBBLE_LACK_OF_READ_CALENDAR = "lack_of_read_calendar"
        private const val BUBBLE_MI_ACCOUNT_NOT_LOGIN = "mi_account_not_login"
        private const val BUBBLE_NOTHING = "nothing"
    }
}
