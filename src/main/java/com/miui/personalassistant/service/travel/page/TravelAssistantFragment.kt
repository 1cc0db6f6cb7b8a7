/*
 * Settings screen for the travel assistant that binds checkbox and text preferences to stored
 * switches and keeps related state in step when the user clicks or toggles them.
 * onCreatePreferences inflates the XML, creates the view model and sets up the back-screen switch.
 * onViewCreated wires the remaining preferences, attaches LiveData observers and registers a
 * permission broadcast receiver, and onResume re-reads the stored switches so the UI follows
 * changes made elsewhere. Toggling the travel reminder cascades into the auto-add switch's enabled
 * state, the back-screen switch, travel notifications, a locale receiver and TravelCenter state.
 * Entries that need consent open a CTA dialog or an AI permission flow, and onDestroy unregisters
 * the receiver and dismisses dialogs.
 */
package com.miui.personalassistant.service.travel.page

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.database.oldsettings.SettingLogHelper
import com.miui.personalassistant.picker.business.detail.widget.edititems.EditItemsLoginCallback
import com.miui.personalassistant.picker.business.detail.widget.edititems.TravelAssistantObserver
import com.miui.personalassistant.picker.business.recommend.RecommendFragmentObserver
import com.miui.personalassistant.service.zalneza.common.ui.FunctionAction
import com.miui.personalassistant.service.travel.viewmodel.TravelAssistantViewModel
import com.miui.personalassistant.service.travel.views.PACompatCheckBoxPreference
import com.miui.personalassistant.service.travel.views.PACompatTextPreference
import com.miui.personalassistant.settings.BasePreferenceFragment
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.miui.personalassistant.travelservice.util.TravelExecutor
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.travelservice.util.TravelUtils
import com.miui.personalassistant.utils.AicrAppNameSupplier
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.SecurePreferenceUtils
import app.async.UiUpdateCallback
import app.task2.TaskScheduler
import app.track2.AnalyticsTracker
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import miuix.appcompat.app.AlertDialog

/**
 * Acts as its own click and change listener for every preference it wires, so both callbacks
 * dispatch on preference.key strings that must match the keys in the preference XML.
 */
class TravelAssistantFragment : BasePreferenceFragment(),
    Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Set in onCreatePreferences and read afterwards by onViewCreated, onResume and the permission
     * paths; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: TravelAssistantViewModel

    /**
     * Built on the first AI permission click when geo-fencing is off; while it is non-null, later
     * clicks show it again instead of building a new one, and dismissDialogs clears it.
     */
    var permissionDialog: AlertDialog? = null
    @JvmField
    var ctaDialog: RefusePermissionTip? = null

    /**
     * Cached from TravelUtils.isAiSupported() in onViewCreated and false until then, so onResume's
     * permission check depends on onViewCreated having run.
     */
    internal var isAiSupported: Boolean = false

    /**
     * When true, a click on the AI permission entry takes the debounced refuse-permission path and
     * skips the geo-fence check entirely.
     */
    internal var refusePermissionEnabled: Boolean = false

    /**
     * Holds the CtaDialogManager built by the latest startCTA call; each call replaces it.
     */
    var cta: CtaDialogManager? = null

    /**
     * Uptime of the last accepted refuse-permission click; starting at 0 lets the first click
     * through, since elapsedRealtime is far past 300 ms.
     */
    private var lastPermissionClickTime: Long = 0
    private var rootView: View? = null

    private var travelReminderPreference: PACompatCheckBoxPreference? = null

    /**
     * Looked up in onCreatePreferences rather than onViewCreated; the reminder change path
     * recomputes its visibility and checked state.
     */
    private var backScreenReminderPreference: PACompatCheckBoxPreference? = null
    var autoAddTravelPreference: PACompatCheckBoxPreference? = null
    var travelAiPermissionPreference: PACompatTextPreference? = null

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pa_travel_assistant_preference)
        mViewModel = ViewModelProvider(this)[TravelAssistantViewModel::class.java]

        backScreenReminderPreference = findPreference<PACompatCheckBoxPreference>(
            "pref_key_back_screen_travel_reminder"
        )
        backScreenReminderPreference?.let { preference ->
            preference.onPreferenceChangeListener = this
            preference.isChecked = TravelAssistantRepository.TravelSwitches.isBackScreenReminderEnabled()
            // Visible only with back-screen support and the reminder on, e.g. a supported device
            // with the reminder off hides it; onPreferenceChange applies the same condition.
            preference.isVisible =
                DeviceIdCache.isBackScreenSupported() && TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
        /**
         * 行程提醒
         */
        travelReminderPreference = findPreference<PACompatCheckBoxPreference>(
            "pref_key_travel_reminder"
        )
        travelReminderPreference?.apply {
            this.onPreferenceChangeListener = this@TravelAssistantFragment
            val isReminderEnabled =
                TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()
            this.isChecked = isReminderEnabled
        }
        /**
         * 行程列表
         */
        findPreference<PACompatTextPreference>("pref_key_travel_all")?.apply {
            // If the key is absent, findPreference yields null and both chained ?.apply blocks are
            // skipped; otherwise both run on the same preference.
            this.onPreferenceClickListener = this@TravelAssistantFragment
        }?.apply {
            //动态刷新标题
            this.title =
                requireContext().getString(R.string.pa_travel_title_travel_list)
                    .format(30)
        }

        /**
         * 添加cp绑定入口
         */
        findPreference<PACompatTextPreference>("pref_key_travel_cpbind")?.apply {
            this.onPreferenceClickListener = this@TravelAssistantFragment
        }
        /**
         * 加自动添加行程的开关
         */
        autoAddTravelPreference =
            findPreference<PACompatCheckBoxPreference>("pref_key_auto_add_travel")

        autoAddTravelPreference?.apply {
            this.onPreferenceChangeListener = this@TravelAssistantFragment
            // Checked only when the stored flag is true and the auto-add permission is still held,
            // so a revoked permission shows the switch off even if the stored flag says on;
            // onResume repeats this check.
            this.isChecked = TravelMMKVHelper.getInstance().getBoolean(
                "key_auto_add_travel_enabled", false) && TravelUtils.hasAutoAddPermission()
            // 让自动添加行程的开关 随着行程提醒的开关状态而改变可用状态
            this.isEnabled = TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()
            // Shown only when TravelSwitches.isMiaiInstalled returns true for this context.
            this.isVisible = TravelAssistantRepository.TravelSwitches.isMiaiInstalled(requireContext())
        }

        this.travelAiPermissionPreference =
            findPreference<PACompatTextPreference>("travel_ai_permission")
        travelAiPermissionPreference?.onPreferenceClickListener = this

        // The also call stores the support flag as a side effect of building this log message, so
        // removing the log would leave isAiSupported false.
        Log.d(
            TAG,
            "is ai support ${TravelUtils.isAiSupported().also { isAiSupported = it }}"
        )
        // 加动态开启权限入口
        travelAiPermissionPreference?.isVisible = isAiSupported
        // The geo-fence observer is attached only on AI-capable devices, bound to
        // viewLifecycleOwner so it stops when the view is destroyed.
        if (isAiSupported) {
            mViewModel.geoFenceEnabledData.observe(
                viewLifecycleOwner,
                TravelAssistantObserver(2,
                    EditItemsLoginCallback(this, 2)
                )
            )
        }

        // Unlike the geo-fence observer, this one is attached on every device.
        mViewModel.travelAvailable.observe(
            viewLifecycleOwner,
            RecommendFragmentObserver(
                2,
                UiUpdateCallback(
                    this,
                    3
                )
            )
        )
        // Exported with a null permission, so any sender's PERMISSION_CHANGED broadcast reaches
        // permissionReceiver; the null scheduler runs onReceive on the main thread.
        ContextCompat.registerReceiver(requireContext(), permissionReceiver, IntentFilter(PERMISSION_CHANGED), null,
        null, ContextCompat.RECEIVER_EXPORTED)
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume so changes made on other screens, such as a revoked auto-add
        // permission, show up when returning here.
        val travelReminderEnable = TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()
        autoAddTravelPreference?.apply {
            this.isChecked = TravelMMKVHelper.getInstance().getBoolean(
                "key_auto_add_travel_enabled", false) && TravelUtils.hasAutoAddPermission()
        }
        travelReminderPreference?.apply {
            this.isChecked = travelReminderEnable
        }
        if (isAiSupported) {
            // Runs only when AI is supported, matching the observer set up in onViewCreated.
            mViewModel.checkAiCtaAndPermission(requireContext())
        }
        if (travelReminderEnable) {
            // Passes false here, while the reminder change path passes the new switch value.
            TravelCenter.refreshTravelState(false)
        }
    }

    private val permissionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == PERMISSION_CHANGED) {
                // A missing "Status" extra reads as false, which leaves the grant branch below
                // untaken.
                val needUpdate = intent.getBooleanExtra("Status", false)
                val targetId = intent.getIntExtra("target_id", -1)
                Log.i(TAG, "PermissionReceiver: cap=$targetId, granted=$needUpdate")
                // Only target id 10001 is handled. A missing extra reads as -1 and is ignored, and
                // only a grant while the auto-add switch is on (or stored as on) re-registers
                // perception. A revoke does nothing here.
                if (targetId != 10001) return
                if (needUpdate && (autoAddTravelPreference?.isChecked == true ||
                        TravelMMKVHelper.getInstance().getBoolean("key_auto_add_travel_enabled", false))) {
                    TravelUtils.registerMemoryPerception()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        val context = requireContext()
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the catch logs it instead of crashing.
            context.unregisterReceiver(permissionReceiver)
        } catch (e: Exception) {
            SettingLogHelper.logError("Unregister receiver failed: ",
                TAG, e)
        }
        dismissDialogs()
    }
    /**
     * Both fields end null, so a second call does nothing.
     */
    fun dismissDialogs() {
        ctaDialog?.let {
            if (it.dialog.isShowing) {
                it.dialog.dismiss()
            }
        }
        ctaDialog = null
        permissionDialog?.dismiss()
        permissionDialog = null
    }
    /**
     * Returns true for the three handled keys and false for any other key; without CTA consent,
     * the list and binding screens open only after the user agrees in the CTA dialog.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "pref_key_travel_all" -> {
                if (CtaDialogManager.isCtaGranted(requireContext())) {
                    DebugLog.d(TAG, "isCTAGrant is true")
                    val intent = Intent(requireContext(), TravelListActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    return true
                }
                val onAgree = FunctionAction(this, 1)
                // A null activity skips the dialog; the cast assumes the host is a
                // FragmentActivity, and the click still returns true.
                activity?.let {
                    startCTA(it as FragmentActivity) { onAgree.invoke() }
                }

            }

            "pref_key_travel_cpbind" -> {
                if (CtaDialogManager.isCtaGranted(requireContext())) {
                    DebugLog.d(TAG, "isCTAGrant is true")
                    val intent = Intent(requireContext(), TravelCpBindActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)

                    return true
                }
                val onAgree = CpBindOrDownloadSupplier(this, 0)
                activity?.let {
                    startCTA(it as FragmentActivity) { onAgree.invoke() }
                }

            }
            "travel_ai_permission" ->{
                if(refusePermissionEnabled){
                    val now = SystemClock.elapsedRealtime()
                    // Debounce example: with the last accepted click at 10,000 ms, a click at
                    // 10,250 is dropped (250 < 300), while one at 10,300 passes and becomes the
                    // new reference.
                    if (now - lastPermissionClickTime < 300) {
                        Log.i(TAG, "refusePermission skip, click too fast")
                        return true
                    }
                    lastPermissionClickTime = now
                    val onAgree = AssistantTextConsumer(this)
                    TaskScheduler.newTask(
                        AicrAppNameSupplier(context),
                    )
                        .runAsync(onAgree)

                    // Always returns here, so the geo-fence branch below is not reached while
                    // refusePermissionEnabled is set.
                    return true;
                }
                // When the secure geo-fence setting is false, the dialog is built on the first
                // click and reused later; when it is true, TravelDeferredTask goes to the travel
                // executor, and nothing runs if that executor is null.
                if(!SecurePreferenceUtils.getSecureBoolean(requireContext(), "travel_geo_fence_enable")){
                    if(permissionDialog == null){
                        val onAgree = AgreePermissionConsumer(this)
                        TaskScheduler.newTask(
                            AicrAppNameSupplier(context)
                        ).runAsync(onAgree)
                    } else {
                        permissionDialog?.show()
                    }
                } else {
                    val executor = TravelExecutor.getInstance()
                    executor.executor?.submit(TravelDeferredTask(this@TravelAssistantFragment, 0))
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Runs in lifecycleScope, so the work is cancelled with the fragment; each call builds a fresh
     * manager and stores it in cta before start. Only the agree callback forwards to onAgree,
     * while disagree and dismiss only log.
     */
    private fun startCTA(hostActivity: FragmentActivity, onAgree: () -> Unit) {
        lifecycleScope.launch {
            Log.d(TAG, "start CTA")
            cta = CtaDialogManager().apply {
                setOnAgree {
                    DebugLog.d(TAG, "CTA onAgree")
                    onAgree.invoke()
                }
                setOnDisagree {
                    DebugLog.d(TAG, "CTA onDisagree")
                }
                setOnDismiss {
                    DebugLog.d(TAG, "CTA onDismiss")
                }
            }
            // cta was assigned just above in the same coroutine, so the non-null assertion holds
            // at this point.
            cta!!.start(hostActivity)
        }
    }

    /**
     * Returning true lets the preference keep newValue and false rejects it; non-Boolean values
     * are rejected with a log.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        if (newValue is Boolean) {
            when (preference.key) {
                "pref_key_travel_reminder" -> {
                    val enable = newValue
                    // The auto-add switch is enabled or disabled to follow the reminder, but its
                    // checked state is left as is; the new reminder flag is then persisted.
                    autoAddTravelPreference?.apply {
                        this.isEnabled = enable
                    }
                    TravelMMKVHelper.getInstance().put(enable, "key_travel_reminder_enabled", false)
                    val params = LinkedHashMap<String, Any>()
                    // The tracked status is one of two fixed strings, chosen by enable.
                    if (enable) {
                        params["after_click_status"] = "\u5f00"
                    } else {
                        params["after_click_status"] = "\u5173"
                    }
                    AnalyticsTracker.trackExecute("603.19.9.1.35139", params)
                    Log.d("travelService_TravelCenter", "onTravelReminderEnableChange enable $enable")
                    // Turning on sets TravelCenter's flag and registers its locale receiver on the
                    // application; turning off unregisters that receiver after clearing
                    // notifications.
                    if (enable) {
                        TravelCenter.reminderEnabled.set(true)
                        TravelCenter.application?.registerReceiver(
                            TravelCenter.localeChangedReceiver,
                            IntentFilter(Intent.ACTION_LOCALE_CHANGED)
                        )
                    } else {
                        // 关闭行程提醒时清除已发出的行程通知
                        Log.i("travelService_TravelCenter", "clearTravelNotificationsOnReminderClosed")
                        val notificationManager = TravelCenter.notificationManager
                        if (notificationManager != null) {
                            // activeNotifications lists only this app's posted notifications;
                            // travel ones are collected first and then cancelled in a second loop.
                            val activeNotifications = notificationManager.activeNotifications
                            if (activeNotifications != null) {
                                val travelNotifications = ArrayList<StatusBarNotification>()
                                for (notification in activeNotifications) {
                                    val channelId = notification.notification.channelId
                                    Log.i(
                                        "travelService_TravelCenter",
                                        "clearTravelNotificationsOnReminderClosed: active notification channel: $channelId"
                                    )
                                    // Only the travel channel matches, so notifications on other
                                    // channels stay.
                                    if (channelId == "notification_channel_id_travel") {
                                        travelNotifications.add(notification)
                                    }
                                }
                                for (notification in travelNotifications) {
                                    // Each cancel is wrapped separately, so one failure does not
                                    // stop the rest from being cancelled.
                                    try {
                                        val id = notification.id
                                        val tag = notification.tag
                                        // A notification posted with a tag can only be cancelled
                                        // with that same tag and id, so tagged ones use
                                        // cancel(tag, id) and the others use cancel(id).
                                        if (!tag.isNullOrEmpty()) {
                                            TravelCenter.notificationManager?.cancel(tag, id)
                                        } else {
                                            TravelCenter.notificationManager?.cancel(id)
                                        }
                                        Log.i(
                                            "travelService_TravelCenter",
                                            "clearTravelNotificationsOnReminderClosed: cancel id: $id, tag: $tag"
                                        )
                                    } catch (e: Exception) {
                                        Log.e("travelService_TravelCenter", "clearTravelNotificationsOnReminderClosed err", e)
                                    }
                                }
                            }
                        }
                        TravelCenter.application?.unregisterReceiver(TravelCenter.localeChangedReceiver)
                    }
                    // The back-screen switch follows the reminder: turning the reminder off hides
                    // and unchecks it, and turning it on recomputes checked from the stored
                    // back-screen flag, which this branch does not write.
                    backScreenReminderPreference?.apply {
                        this.isVisible =
                            DeviceIdCache.isBackScreenSupported() && enable
                    }
                    backScreenReminderPreference?.apply {
                        this.isChecked =
                            enable && TravelAssistantRepository.TravelSwitches.isBackScreenReminderEnabled()
                    }
                    val isBackScreenReminderEnabled =
                        enable && TravelAssistantRepository.TravelSwitches.isBackScreenReminderEnabled()
                    // The system setting gets the combined value, so it is 0 whenever the reminder
                    // is off.
                    setBackScreenReminderSetting(isBackScreenReminderEnabled)
                    TravelCenter.refreshTravelState(enable)
                    return true
                }
                "pref_key_auto_add_travel" -> {
                    Log.d(TAG, "onAutoAddTravelEnableChanged isEnable = $newValue")
                    // Turning off calls the perception provider's unlisten method and then clears
                    // the stored auto-add flag; a null perception manager skips the provider call,
                    // but the flag is still cleared.
                    if (newValue ){
                        TravelUtils.registerMemoryPerception()
                    } else {
                        val manager = TravelUtils.getPerceptionManager()
                        if (manager != null) {
                            try {
                                val uri = Uri.parse("content://com.xiaomi.aicr.foundation.perception.provider.PerceptionProvider")
                                val bundle = Bundle()
                                bundle.putString("key_client_tag_name", "aicr_register_perception_for_travel")
                                bundle.putString("key_perception_action", "action_perception_combination_with_condition")
                                // Any exception from the provider call, such as an unknown
                                // authority, is logged and swallowed.
                                requireContext().contentResolver.call(uri, "method_unlisten_event", null, bundle)
                            } catch (e: Exception) {
                                Log.e("PerceptionManager", "Error unregistering perception capability", e)
                            }
                            Log.i("AiCheckHelper", "unRegisterMemoryPerception: unregisterPerception")
                        }
                        TravelAssistantRepository.TravelSwitches.setAutoAddTravelEnabled(false)
                    }
                }
                "pref_key_back_screen_travel_reminder" -> {
                    val checked = newValue
                    val prefs = TravelMMKVHelper.getInstance()
                    // The new value is stored first and then mirrored into Settings.System through
                    // setBackScreenReminderSetting.
                    prefs.put(checked, "key_back_screen_travel_reminder_enabled", false)
                    setBackScreenReminderSetting(checked)
                    return true
                }
                else -> return false
            }
            return true
        }
        Log.i(TAG, "onPreferenceChange failed: newValue is not Boolean.")
        return false
    }

    /**
     * Writes 1 or 0 to Settings.System only on back-screen devices and only while the fragment is
     * attached, so context is non-null; exceptions such as a SecurityException are logged, not
     * thrown.
     */
    private fun setBackScreenReminderSetting(isBackScreenReminderEnabled: Boolean) {
        try {
            context?.let { context ->
                if (DeviceIdCache.isBackScreenSupported()) {
                    Settings.System.putInt(
                        context.contentResolver,
                        "key_back_screen_travel_reminder_enabled",
                        if (isBackScreenReminderEnabled) 1 else 0
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "setSettingsSystem error:", e)
        }
    }

    companion object {
        const val TRAVEL_DEFAULT_VALUE = 0
        private const val TAG = "Travel.TravelAssistantFragment"
        /**
         * Used both as the receiver's IntentFilter action and as the action check inside
         * onReceive.
         */
        private const val PERMISSION_CHANGED = "com.xiaomi.aicr.action.PERMISSION_CHANGED"
    }
}
