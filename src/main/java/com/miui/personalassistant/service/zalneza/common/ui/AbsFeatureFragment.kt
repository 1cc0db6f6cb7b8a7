/*
 * Base preference screen for a feature page: it loads one shared preference layout, finds its
 * bubble, header image, edit, description and category preferences, and passes them to abstract
 * hooks that each subclass fills in. onCreatePreferences looks up the preferences, onCreate
 * registers result launchers and a callback registry entry, and onViewCreated reads the arguments,
 * fills the page, builds the navigation checker chain and registers two broadcast receivers.
 * onDestroy undoes the registry entry and the receivers. Bubble work runs on Dispatchers.IO and
 * bubble UI updates on Main. Permission requests queue bridge messages, and the login callback
 * always runs on the main thread.
 */
package com.miui.personalassistant.service.zalneza.common.ui

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.CallSuper
import androidx.annotation.WorkerThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import zalneza.callback.CallbackRegistry
import zalneza.callback.FragmentResultCallback
import zalneza.featurecheck.CheckHolder
import zalneza.featurecheck.StatusChecker
import app.qualelix.QualeLixEventListenerWrapper

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.receiver.LocationChangeBroadcastReceiver
import com.miui.personalassistant.service.zalneza.common.ui.listener.IQualeLixEventListener
import com.miui.personalassistant.service.zalneza.common.ui.listener.QualeLixEventReceiver
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.DialogUtils
import com.miui.personalassistant.service.zalneza.common.util.PermissionDialogHelper
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.common.util.callback.ResultCallback
import com.miui.personalassistant.service.zalneza.metro_code.page.MetroCodeFragment
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.preference.ZalneZaTextPreference
import com.miui.personalassistant.service.zalneza.preference.BubblePreference
import com.miui.personalassistant.service.zalneza.preference.FeatureTopImagePreference
import com.miui.personalassistant.service.zalneza.setting.ui.NotificationPermissionCallback
import com.miui.personalassistant.utils.AppLog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import miuix.preference.PreferenceFragment

/**
 * Subclasses supply content through the abstract hooks. The lifecycle methods marked final cannot
 * be overridden, so this class keeps the order of setup and teardown.
 */
abstract class AbsFeatureFragment : PreferenceFragment(), Preference.OnPreferenceClickListener {

    companion object {
        const val defaultIndex = 0
        /** Default for a posted permission task's flag; the task does not read it further. */
        const val DEFAULT_FLAG = 0
    }
    /**
     * Assigned in onCreate. Launching it before then throws UninitializedPropertyAccessException,
     * and the login callback launches it whenever login fails.
     */
    private lateinit var mLoginResultLauncher: ActivityResultLauncher<Intent>

    /**
     * 顶部气泡 preference
     */
    var bubblePreference: BubblePreference? = null

    /**
     * top image preference
     */
    private var topImagePreference: FeatureTopImagePreference? = null

    /**
     * 编辑入口 preference
     */
    protected var editPreference: ZalneZaTextPreference? = null

    /**
     * 功能介绍 preference
     */
    protected var functionDescriptionPreference: ZalneZaTextPreference? = null

    /**
     * 功能介绍 PreferenceCategory
     */
    protected var topFunctionCategory: PreferenceCategory? = null

    // 是否是从widget进入
    protected var fromWidget: Boolean = false

    /**
     * Read from the "requestPermission" argument in onViewCreated, where a missing key gives
     * false. In this class it is only logged.
     */
    var requestPermission: Boolean = false

    // 需要刷新当前界面已设置内容
    var refreshPending: Boolean = false

    /**
     * Open so each subclass can log under its own tag.
     */
    open val logTag = "ZalneZa_NewAbsFeatureFragment"

    /**
     * "nothing" means the bubble is hidden. showTopBubbleViewText overwrites this on the main
     * thread, and onViewCreated replays the stored value through onBubbleClick when the page is
     * opened from a widget.
     */
    var bubbleClickType = "nothing"

    /**
     * For a feature key "metro" this yields "featureKey[metro] ", trailing space included, so it
     * can be placed before log text.
     */
    fun getFeatureLogPrefix() = "featureKey[${getFeatureKey()}] "

    @CallSuper
    protected open fun createQualeLixEventListener(): IQualeLixEventListener? {
        // Links the checkers into a single chain in list order, with the first as the root of
        // qualeLixChain. An empty list leaves the chain untouched. This base version hands no
        // listener back, so the wrapper is built around null.
        val qualeLixList: ArrayList<StatusChecker> = getNaviChains()
        if (qualeLixList.isEmpty()) return null
        var currentQualeLixEventChecker: StatusChecker? = null
        var headQualeLixEventChecker: StatusChecker? = null

        // For checkers [A, B, C], the first pass sets the head to A, and later passes give A.next
        // = B and B.next = C. The last checker's next is left as it was.
        for (ele in qualeLixList) {
            if (headQualeLixEventChecker == null) {
                headQualeLixEventChecker = ele
            } else {
                currentQualeLixEventChecker?.next = ele
            }
            currentQualeLixEventChecker = ele
        }
        // The head is stored in the holder that onViewCreated builds alongside the event receiver.
        naviChainHolder.head = headQualeLixEventChecker
        return null
    }

    /**
     * Default is empty, so createQualeLixEventListener returns early and leaves naviChainHolder
     * unchanged.
     */
    protected open fun getNaviChains(): ArrayList<StatusChecker> {
        return ArrayList()
    }

    /**
     * These keys must match the keys in pa_view_comm_layout. findPreference returns null for any
     * key that is missing, which is why every preference field is nullable.
     */
    private val bubbleKey = "bubble"
    private val topImageKey = "topImage"
    val editPreferenceKey = "edit_preference"
    val functionDescriptionKey = "function_description"
    val topFunctionCategoryKey = "top_function_category"

    /**
     * 功能 key
     */
    protected abstract fun getFeatureKey(): String

    /**
     * 头图数据
     */
    protected abstract fun getTopImageData(): ArrayList<Drawable>

    /**
     * 功能详情文本
     */
    abstract fun getFeatureDescription(): String

    /**
     * 点击顶部气泡
     */
    @WorkerThread
    abstract fun onBubbleClick(clickType: String)

    /**
     * 处理顶部气泡
     */
    @WorkerThread
    abstract fun handleTopBubbleAction(bubble: BubblePreference)

    /**
     * 刷新功能详情
     */
    protected abstract fun refreshFunctionActions(
        editPreference: ZalneZaTextPreference?,
        functionDescriptionPreference: ZalneZaTextPreference?,
        topFunctionCategory: PreferenceCategory?
    )

    /**登陆成功回调*/
    protected abstract fun onLoginStateChanged(isLogin: Boolean)

    /**
     * Default hook only logs. Subclasses override it to react to a granted calendar permission.
     */
    open fun onReaderCalendarPermissionGranted() {
        AppLog.info(logTag, "onReaderCalendarPermissionGranted fromWidget=$fromWidget")
    }

    /**
     * Default only logs. The public wrapper just below is the entry point for outside callers.
     */
    protected open fun onFrontLocationPermissionGranted2() {
        AppLog.info(logTag, "onFrontLocationPermissionGranted()")
    }

    /** Entry for tasks posted from other packages once the front location permission is granted. */
    fun frontLocationPermissionGranted() = onFrontLocationPermissionGranted2()

    /**
     * 处理额外事件
     */
    protected abstract fun handleExtraEvent()

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        AppLog.info(logTag, "onAttach()")
    }

    /**
     * registerForActivityResult must be called before the fragment reaches STARTED, so both
     * launchers are registered here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info(logTag, "onCreate()")
        mLoginResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultTimeListener(this) as ActivityResultCallback<ActivityResult>);
        // Pairs with the remove call in onDestroy, so the registry holds this fragment only while
        // it is alive.
        CallbackRegistry.register(this, FragmentResultCallback())

        // POST_NOTIFICATIONS exists only from API 33. Older devices skip this registration.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), NotificationPermissionCallback(
                activity, {
                    // The grant is re-read with checkSelfPermission rather than taken from the
                    // result map. The second lambda refills the page through
                    // refreshFunctionActions.
                    onRequestPermissionResult(Manifest.permission.POST_NOTIFICATIONS, ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
                }, { refreshFunctionActions(editPreference, functionDescriptionPreference, topFunctionCategory) }
            ))
        }
    }


    final override fun onDestroy() {
        super.onDestroy()
        // After this, addMiLoginCallback passes null to Utils.startMiLoginOrConfirmPwd.
        miLoginCallback = null
        // The flag is true only when onViewCreated got past its null-arguments check.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        if (receiversRegistered) {
            requireContext().unregisterReceiver(qualeLixEventReceiver)
            requireContext().unregisterReceiver(locationChangeReceiver)
            receiversRegistered = false
        }
        CallbackRegistry.callbacks.remove(this)
    }

    final override fun onDestroyView() {
        super.onDestroyView()
        AppLog.info(logTag, "onDestroyView()")
    }

    final override fun onDetach() {
        super.onDetach()
        AppLog.info(logTag, "onDetach()")
    }

    override fun onResume() {
        super.onResume()
        AppLog.info(logTag, "onResume")
        // 顶部居中气泡，可展示服务小气泡
        bubblePreference?.let {
            handleTopBubble(it)
        }
        // 列车码页面每次回到前台都刷新当前界面
        val needRefreshFeatureAction = this@AbsFeatureFragment is MetroCodeFragment
        AppLog.info(logTag, "onResume needRefreshFeatureAction=$needRefreshFeatureAction")
        if (needRefreshFeatureAction) {
            refreshFunctionActions(editPreference, functionDescriptionPreference, topFunctionCategory)
        }
    }

    final override fun onStart() {
        AppLog.info(logTag, "onStart")
        super.onStart()
        AppLog.info(logTag, "${getFeatureLogPrefix()}fromWidget $fromWidget ")
    }

    final override fun onStop() {
        super.onStop()
        AppLog.info(logTag, "onStop()")
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        // Returning here skips filling the page and registering receivers, so receiversRegistered
        // stays false.
        if (arguments == null) {
            AppLog.info(logTag, "arguments is null")
            AppLog.info(logTag, "checkValidity false not need render page")
            return
        }
        requestPermission = arguments.getBoolean("requestPermission")
        fromWidget = arguments.getBoolean("fromWidget", false)
        // 初始化顶部气泡
        bubblePreference?.let {
            handleTopBubble(it)
        }
        // TopBubbleClickListener is attached after handleTopBubble is launched. notifyChanged
        // rebinds the view so the listener takes effect.
        bubblePreference?.let {
            it.clickListener = TopBubbleClickListener(this)
            it.notifyChanged()
        }

        val topImageData = getTopImageData()
        topImagePreference?.let {
            it.images = topImageData
            it.notifyChanged()
        }

        // rv数据初始化
        refreshFunctionActions(editPreference, functionDescriptionPreference, topFunctionCategory)
        // 处理传入的额外事件
        handleExtraEvent()
        AppLog.info(logTag, "${getFeatureLogPrefix()}handleExtraEvent extraEventType = null")
        // TextUtils.isEmpty(null) is true, so every widget entry goes to the bubble-click branch.
        if (fromWidget == false) {
            AppLog.info(logTag, "${getFeatureLogPrefix()}handleExtraEvent none fromWidget false")
        } else if (TextUtils.isEmpty(null)) {
            AppLog.info(logTag, "${getFeatureLogPrefix()}handleExtraEvent bubble click")
            // The value is read now, on the main thread, and passed into the IO coroutine.
            val clickType = bubbleClickType
            lifecycleScope.launch(Dispatchers.IO) {
                onBubbleClick(clickType)
            }
        }

        AppLog.info(logTag, "${getFeatureLogPrefix()}triggerRequestPermission fromWidget=$fromWidget, requestPermission=$requestPermission")

        // 导航按键监听
        AppLog.info(logTag, "${getFeatureLogPrefix()}getQualeLixEventListener fromWidget = $fromWidget")
        // The listener passed in is null unless a subclass override returns one.
        val qualeLixEventWrapper = QualeLixEventListenerWrapper(createQualeLixEventListener())
        qualeLixEventReceiver.qualeLixEventListener = qualeLixEventWrapper
        // RECEIVER_EXPORTED lets system broadcasts reach the receiver. ContextCompat applies the
        // flag only on API levels that require it.
        ContextCompat.registerReceiver(
            requireContext(),
            qualeLixEventReceiver,
            IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
            ContextCompat.RECEIVER_EXPORTED)

        //位置 判读GPS开关
        val locationChangeListener: LocationChangeBroadcastReceiver.LocationChangeListener = BubbleRefreshListener(this)
        // BubbleRefreshListener is given this fragment so that location-provider changes can
        // affect the bubble.
        locationChangeReceiver.listener = locationChangeListener
        ContextCompat.registerReceiver(
            requireContext(),
            locationChangeReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION),
            ContextCompat.RECEIVER_EXPORTED)
        receiversRegistered = true
    }

    /**
     * 在后台线程处理顶部气泡
     */
    fun handleTopBubble(bubbleView: BubblePreference) {
        // Tied to lifecycleScope, so pending bubble work is cancelled when the fragment is
        // destroyed.
        lifecycleScope.launch(Dispatchers.IO) {
            handleTopBubbleAction(bubbleView)
        }
    }

    /**
     * 在主线程更新顶部气泡的点击类型和文案
     */
    fun showTopBubbleViewText(bubbleView: BubblePreference, clickType: String, bubbleText: String) {
        // The bubble state and the view are updated on the main thread, so the clickType stored
        // here is the value that later widget entries replay.
        lifecycleScope.launch(Dispatchers.Main) {
            bubbleClickType = clickType
            if (bubbleClickType == "nothing") {
                bubbleView.isVisible = false
            } else {
                bubbleView.isVisible = true
                bubbleView.titleText = bubbleText
                bubbleView.notifyChanged()
                if (!bubbleView.isVisible) {
                    bubbleView.isVisible = true
                }
            }
        }
    }

    /**
     * 加载布局并查找各 preference
     */
    final override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This layout is shared by every subclass. Feature content goes into the preferences found
        // below, not into a separate layout.
        addPreferencesFromResource(R.xml.pa_view_comm_layout)

        bubblePreference = findPreference(bubbleKey)
        topImagePreference = findPreference(topImageKey)

        editPreference = findPreference<ZalneZaTextPreference>(editPreferenceKey)
        functionDescriptionPreference = findPreference<ZalneZaTextPreference>(functionDescriptionKey)
        topFunctionCategory = findPreference<PreferenceCategory>(topFunctionCategoryKey)
    }

    // ================= 权限相关 start ================= \\

    /**
     * 待处理的权限请求消息
     */
    val pendingPermissionRequests: ArrayList<String> = ArrayList()

    // 导航按键广播接收
    private val qualeLixEventReceiver = QualeLixEventReceiver()
    // 导航按键处理链
    val naviChainHolder = CheckHolder()

    private val locationChangeReceiver = LocationChangeBroadcastReceiver()

    private var receiversRegistered = false

    /**
     * Default does nothing. On API 33+ it is called with POST_NOTIFICATIONS after the notification
     * permission request returns.
     */
    protected open fun onRequestPermissionResult(
        permission: String?,
        isGrant: Boolean) {
    }

    @WorkerThread
    fun requestAllCalendarPermission() {
        // Each request method below adds the message returned by AppMsgBridge to
        // pendingPermissionRequests. Nothing in this class removes entries.
        AppLog.info(logTag, "requestAllCalendarPermission")
        val hardCodeTip = PAApplication.get().getString(R.string.pa_feature_permission_request_calendar_permission_reason)
        val msg = AppMsgBridge.requestCalendarPermission(hardCodeTip, OneTrackSettingPageDialogOpenSource.SCENE_SETTING_PAGE)
        pendingPermissionRequests.add(msg)
    }

    @WorkerThread
    fun requestBackgroundPermission() {
        AppLog.info(logTag, "backgroundPermissionRequest")
        // The location requests pass an empty reason string. Only the calendar request loads a
        // reason from resources.
        val msg = AppMsgBridge.requestBackgroundLocationPermission("", OneTrackSettingPageDialogOpenSource.SCENE_SETTING_PAGE)
        pendingPermissionRequests.add(msg)
    }

    @WorkerThread
    fun requestBluetoothPermission2() {
        AppLog.info(logTag, "requestBluetoothPermission()")
        val msg = AppMsgBridge.requestBluetoothConnectPermission(OneTrackSettingPageDialogOpenSource.SCENE_SETTING_PAGE)
        pendingPermissionRequests.add(msg)
    }

    @WorkerThread
    fun requestFrontLocationPermission() {
        AppLog.info(logTag, "frontLocationPermissionRequest")
        val msg = AppMsgBridge.requestFrontLocationPermission("", OneTrackSettingPageDialogOpenSource.SCENE_SETTING_PAGE)
        pendingPermissionRequests.add(msg)
    }

    fun showGpsDialog() {
        lifecycleScope.launch(Dispatchers.Main) {
            // The positive button opens the system location settings.
            DialogUtils.showGpsPrompt(
                activity,
                null
            ) { _, _ -> goToGpsSettings() }
        }
    }

    private fun goToGpsSettings(){
        val context = PAApplication.get()
        // The intent is started from the application context, which is not an Activity, so
        // FLAG_ACTIVITY_NEW_TASK is required.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        val toast: Toast
        // The toast uses requireContext(), so this must run while the fragment is attached.
        toast = Toast.makeText(requireContext(), R.string.pa_feature_hint_location_provider_close, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    fun handlePermissionResult(
        bubble: BubblePreference?,
        isGrant: Boolean,
        isDenied: Boolean,
        supportRetentionDialog: Boolean,
        permission: String,
        invoke: Runnable,
    ) {
        AppLog.info(logTag, "onRequestPermissionResult permission:$permission, isGrant:$isGrant, isDenied:$isDenied, isGrant:$isGrant, supportRetentionDialog:$supportRetentionDialog")
        // The bubble is refreshed first, whatever the outcome, because its content may depend on
        // the permission.
        bubble?.let { handleTopBubble(it) }

        val finalPermissionResult = isGrant

        // If granted, invoke runs on the caller's thread. If denied with supportRetentionDialog
        // false, the settings dialog is shown. Example: isGrant=false, isDenied=true,
        // supportRetentionDialog=false shows the dialog. Any other mix, such as a denial with a
        // retention dialog supported, does nothing here.
        when {
            finalPermissionResult -> {
                invoke.run()
            }

            isDenied && !supportRetentionDialog -> {
                PermissionDialogHelper.showPermissionDialog(
                    requireContext(),
                    permission
                )
            }
        }
    }

    private val sceneIntroUrlPrefix = "/h5/ai-user-info-fe/#/sceneIntro?type="
    private val webActivityIntentSuffix = "#Intent;scheme=https;launchFlags=0x10000000;component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
    protected fun openSceneIntro() {
        // For feature key "abc" the URL becomes base + "/h5/ai-user-info-fe/#/sceneIntro?type=abc"
        // followed by the intent-URI tail, which names AiWebActivity and its extras.
        val suffix = "${getFeatureKey()}$webActivityIntentSuffix"
        Utils.startUriActivityNewTask(requireContext(), Utils.getEnvironmentBaseUrl() + sceneIntroUrlPrefix + suffix)
    }

    // ================= 登录相关 START ================= \\
    fun addMiLoginCallback() {
        // Login completion is delivered to miLoginCallback below.
        Utils.startMiLoginOrConfirmPwd(requireContext(), miLoginCallback)
    }

    /**
     * 登录回调，onDestroy 时置空
     */
    protected var miLoginCallback: ResultCallback? = object : ResultCallback {
        // The fragment's activity must be non-null and not finishing. Otherwise the result is
        // dropped.
        override fun onResult(isLogin: Boolean, loginIntent: Intent?) {
            if (this@AbsFeatureFragment.activity == null || this@AbsFeatureFragment.activity?.isFinishing() == true) {
                return
            }
            // Results that arrive off the main thread are re-posted to the main scope, so
            // onLoginStateChanged and the launcher always run on the main thread.
            if (Looper.getMainLooper().thread === Thread.currentThread()) {
                if (isLogin) {
                    this@AbsFeatureFragment.onLoginStateChanged(true)
                } else {
                    // When isLogin is false, loginIntent must be non-null, or the !! throws
                    // NullPointerException.
                    mLoginResultLauncher.launch(loginIntent!!)
                }
            } else {
                AppCoroutineScopes.mainScope.launch {
                    if (isLogin) {
                        this@AbsFeatureFragment.onLoginStateChanged(true)
                    } else {
                        mLoginResultLauncher.launch(loginIntent!!)
                    }
                }
            }
        }
    }
}
