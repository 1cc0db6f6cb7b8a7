/*
 * Drives binding of the two travel accounts keyed "12306" and "norsabex": it loads the bind list,
 * starts pre-bind and post-bind work through helper classes, runs unbinds and reports outcomes
 * through single-event LiveData. While loadCpBindList waits for the list, cpBindChecking is true
 * and pre-bind calls only set a pending flag, which the load replays once the list arrives.
 * preBindCpUme and handleNewIntent both go ahead only while umePreBound is true and clear it.
 * cpBindResults is the cache read by the lookup, status and unbind methods.
 */
package com.miui.personalassistant.service.travel.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.park_asst.page.MiteTroCallback
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.service.travel.bean.CpBindInput
import com.miui.personalassistant.service.travel.bean.CpBindResult
import com.miui.personalassistant.service.travel.bean.UnBindResult
import com.miui.personalassistant.service.travel.util.bind.AppDownloadHelper
import com.miui.personalassistant.service.travel.util.bind.CpBindDataSource
import com.miui.personalassistant.service.travel.util.bind.CpUmeBindHelper
import com.miui.personalassistant.service.travel.util.bind.CrgtBindHelper
import com.miui.personalassistant.service.travel.util.bind.OnCrgtPreBindListener
import com.miui.personalassistant.service.travel.util.bind.OnCrgtUnbindListener
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.miui.personalassistant.utils.DebugLog
import com.norsabex.flightsdk.external.UmeSDKManager
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import miuix.appcompat.app.AlertDialog
import lifecycle.event.SingleLiveEvent as EventLiveData
import travel.UmeSdkInitializer

class TravelCpBindViewModel(application: Application) : AndroidViewModel(application) {

    @Volatile
    var cpBindResults: List<CpBindResult>? = null
    /**
     * Gate for the norsabex flow: each pass through preBindCpUme or handleNewIntent consumes it,
     * so one pre-bind state is used at most once.
     */
    @Volatile
    var umePreBound: Boolean = false
    /**
     * True only while loadCpBindList waits for the list; pre-bind calls made meanwhile defer
     * through a pending flag.
     */
    var cpBindChecking: Boolean = false
    /** Bind info read when the cp app returns to finish binding */
    var cpBindInfo: TravelCpBindInfo? = null
    /**
     * Raised before the 12306 pre-bind starts, then replaced by the result's isPreBind on success
     * or false on failure.
     */
    @Volatile
    var crgtPreBound: Boolean = false
    @Volatile
    var launchingCpApp: Boolean = false
    /** Set once the 12306 app is opened to bind; the next resume checks the bind result. */
    @Volatile
    var crgtOutToAuthed: Boolean = false
    /**
     * Marks a 12306 pre-bind asked for during a load; loadCpBindList checks it before
     * umeBindPending, so it takes priority.
     */
    @Volatile
    var cpBindPending: Boolean = false
    /**
     * Marks a deferred norsabex bind; set by preBindCpUme during a load and by handleNewIntent,
     * cleared by preBindCpUme and UmeBindResultListener.onFailed.
     */
    @Volatile
    var umeBindPending: Boolean = false
    /**
     * Set after a list arrives and not reset in this class, not even by onDestroy; getBindStatus
     * returns 0 until then.
     */
    var cpBindListLoaded: Boolean = false
    /** True while the railway (ccrgt) applet is being opened to finish its sign-in. */
    @Volatile
    var isCrgtPostBinding: Boolean = false

    var alertDialog: AlertDialog? = null
    /**
     * Helpers are created on first use; cpUmeBindHelper and crgtHelper share the single
     * appDownloadHelper.
     */
    val bindHelper by lazy { CpBindDataSource(application) }
    val appDownloadHelper by lazy { AppDownloadHelper(application) }

    val cpUmeBindHelper by lazy { CpUmeBindHelper(application, appDownloadHelper) }
    private val crgtHelper by lazy { CrgtBindHelper(appDownloadHelper) }

    /**
     * First cached entry with that code, or null before a load or when the code is absent.
     */
    fun find12306Result(): CpBindResult? {
        return cpBindResults?.firstOrNull { it.cpCode == "12306" }
    }

    fun findUmeResult(): CpBindResult? {
        return cpBindResults?.firstOrNull { it.cpCode == "norsabex" }
    }

    /**
     * Single events: cpBindRepository carries unbind results, cpBindSettings the loaded list (null
     * after a failed load), cpBindNotifier 12306 pre-bind results, cpBindMessageData (code,
     * message) pairs such as norsabex failures.
     */
    val cpBindRepository: EventLiveData<UnBindResult> by lazy { EventLiveData() }
    val cpBindSettings: EventLiveData<List<CpBindResult>?> by lazy { EventLiveData() }
    val cpBindNotifier: EventLiveData<BindResult> by lazy { EventLiveData() }
    val cpBindMessageData: EventLiveData<Pair<String, String>> by lazy { EventLiveData() }

    /**
     * Only a weak reference to the activity is kept, so the coroutine does not hold the page
     * alive; it is read again after the request and the replay is skipped if the activity is gone.
     */
    fun loadCpBindList(activity: FragmentActivity) {
        val weakRef = WeakReference(activity)
        viewModelScope.launch(Dispatchers.Main) {
            kotlin.runCatching {
                // Raised before the request so pre-bind calls arriving during the load defer
                // instead of running.
                cpBindChecking = true
                DebugLog.d(TAG, "loadCpBindList")
                @Suppress("UNCHECKED_CAST")
                val cpList = bindHelper.request(CpBindInput(WeakReference<Activity>(weakRef.get()), 1)) as List<CpBindResult>?
                cpBindResults = cpList
                cpBindListLoaded = true
                // The SDK and the authority info are updated before observers of cpBindSettings
                // see the new list.
                initUmeSdk(cpList)
                refreshAuthorityInfo(cpList)
                cpBindSettings.value = cpList
                // Cleared before the replay below; otherwise the replayed pre-bind would see the
                // flag and only set its pending flag again.
                cpBindChecking = false
                val act = weakRef.get()
                if (act == null) {
                    DebugLog.w(TAG, "loadCpBindList = activity == null #1")
                    return@launch
                }
                when {
                    // At most one pending pre-bind is replayed per load; when both are pending,
                    // the 12306 one runs and the norsabex one waits for a later load.
                    cpBindPending -> preBindCpCrgt(act, find12306Result()?.cpBindInfo)
                    umeBindPending -> preBindCpUme(act, findUmeResult()?.cpBindInfo, "onResume")
                    else -> DebugLog.d(TAG, "loadCpBindList:  none")
                }
            }.onFailure {
                // Any exception clears the checking flag and sends null to observers;
                // cpBindResults is not reset here.
                cpBindChecking = false
                cpBindSettings.value = null
                DebugLog.e(TAG, "loadCpBindList failed", it)
            }
        }
    }

    /**
     * Opens the ticket app by deep link limited to its package; crgtOutToAuthed is set and
     * invokeUi(true) called only if startActivity does not throw, for example with
     * ActivityNotFoundException when the app is missing.
     */
    fun openTicketApp(activity: FragmentActivity, invokeUi: (Boolean) -> Unit) {
        launchingCpApp = true
        kotlin.runCatching {
            val uri = Uri.parse("com.12306://12306/business?appId=YOUR_APP_ID&url=/www/serviceNotify.html?showTitleBar=false&fromPage=examplevendor&mode=bind")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setPackage("com.MobileTicket")
            activity.startActivity(intent)
            crgtOutToAuthed = true
            invokeUi(true)
        }.onFailure {
            invokeUi(false)
        }
        launchingCpApp = false
    }

    /**
     * Opens the railway (ccrgt) applet [appletId] at [path] in WeChat, where its sign-in finishes;
     * [onLaunched] gets whether WeChat took the request (false without an applet id or WeChat).
     */
    fun postBindCrgt(activity: Activity, appletId: String?, path: String?, onLaunched: (Boolean) -> Unit) {
        if (appletId.isNullOrEmpty()) {
            DebugLog.e(TAG, "postBindCrgt failed: appletId is empty")
            onLaunched(false)
            return
        }
        // Raised only around the synchronous send and lowered again before onLaunched runs.
        isCrgtPostBinding = true
        val launched = kotlin.runCatching {
            val api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID")
            // && short-circuits, so sendReq is skipped when WeChat is not installed; any exception
            // becomes false through getOrDefault.
            api.isWXAppInstalled && api.sendReq(WXLaunchMiniProgram.Req().apply {
                userName = appletId
                this.path = path
                miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            })
        }.onFailure { DebugLog.e(TAG, "postBindCrgt err", it) }.getOrDefault(false)
        isCrgtPostBinding = false
        onLaunched(launched)
    }

    /**
     * Launched on the main dispatcher like loadCpBindList, so cpBindChecking and the pending flag
     * are read and written on one thread; a deferred call's cpInfo is dropped, and the replay
     * takes the info from the freshly loaded 12306 entry.
     */
    fun preBindCpCrgt(activity: FragmentActivity, cpInfo: TravelCpBindInfo?) {
        viewModelScope.launch(Dispatchers.Main) {
            if (cpBindChecking) {
                cpBindPending = true
                return@launch
            }
            // handleNewIntent later reads clientKey and clientSecret from this field.
            cpBindInfo = cpInfo
            cpBindPending = false
            crgtPreBound = true
            crgtHelper.preBindCrgt(activity, cpInfo, object : OnCrgtPreBindListener {
                override fun onSuccess(bindResult: BindResult) {
                    // The pre-bind outcome is recorded and handed to the page.
                    crgtPreBound = bindResult.isPreBind
                    cpBindNotifier.value = bindResult
                }

                override fun onFailed(errMsg: String) {
                    // A failed check re-publishes the bind status from the cached results.
                    DebugLog.e(TAG, "preBindCpCrgt failed: $errMsg")
                    crgtPreBound = false
                    cpBindSettings.value = cpBindResults
                }
            })
        }
    }

    /**
     * Defers during a load like preBindCpCrgt; outside a load it goes ahead only while umePreBound
     * is true, and a skipped call leaves umeBindPending unchanged.
     */
    fun preBindCpUme(activity: FragmentActivity, cpInfo: TravelCpBindInfo?, from: String) {
        viewModelScope.launch(Dispatchers.Main) {
            if (cpBindChecking) {
                umeBindPending = true
                return@launch
            }
            if (!umePreBound) {
                DebugLog.d(TAG, "preBindCpUme skip. umePreBound = false, from: $from")
                return@launch
            }
            // Both flags are cleared before handing off, so a repeat call skips and a later load
            // does not replay this bind.
            umePreBound = false
            umeBindPending = false
            cpUmeBindHelper.preBindUme(activity, cpInfo, from, UmeBindResultListener(this@TravelCpBindViewModel))
        }
    }

    /**
     * Finishes the norsabex bind from an intent delivered back to the page: an auth code is pulled
     * from the base64 "schemedata" query parameter and sent with the stored client credentials to
     * UmeSDKManager.doUmeUserBind. A null intent is ignored.
     */
    fun handleNewIntent(intent: Intent?) {
        if (intent != null) {
            DebugLog.i(TAG, "onNewIntent")
            if (!umePreBound) {
                DebugLog.i(TAG, "postBindUme skip: no pre bind.")
                return
            } else {
                // The gate is consumed as soon as it passes, so a second intent is skipped even if
                // this one turns out invalid.
                umePreBound = false
                umeBindPending = true
            }
            val helper = cpUmeBindHelper
            val bindInfo = cpBindInfo
            val listener = UmeBindResultListener(this@TravelCpBindViewModel)
            val schemeData = intent.data?.getQueryParameter("schemedata")
            // This return does not go through the listener, so umeBindPending stays true.
            if (schemeData.isNullOrEmpty()) {
                DebugLog.w(UME_TAG, "postBindUme ignored: is not from ume.")
                return
            }
            // From here on failures go through the listener, which posts the message tagged
            // "norsabex" and clears umeBindPending.
            if (bindInfo == null) {
                listener.onFailed("cpBindInfo = null", true)
                return
            }
            val clientKey = bindInfo.clientKey
            val clientSecret = bindInfo.clientSecret
            if (clientKey.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
                listener.onFailed("appId or mobileSource is empty", true)
                return
            }
            // The auth code comes base64-encoded in the "schemedata" query parameter
            val encodedSchemeData = intent.data?.getQueryParameter("schemedata")
            // The decoded text is matched with helper.authCodePattern and its first capture group
            // becomes the code; no match, an empty decode or a decode exception such as bad base64
            // all give null and end in onFailed with "autoCode is null".
            val authCode: String? = if (!encodedSchemeData.isNullOrEmpty()) {
                try {
                    val decodedSchemeData =
                        String(Base64.decode(encodedSchemeData, Base64.DEFAULT), Charsets.UTF_8)
                    if (decodedSchemeData.isNotEmpty()) {
                        val matcher = helper.authCodePattern.matcher(decodedSchemeData)
                        val code = if (matcher.find()) matcher.group(1) else null
                        DebugLog.d(UME_TAG, "parseAuthCode -> auto_code found: ${code != null}")
                        code
                    } else {
                        DebugLog.w(UME_TAG, "parseAuthCode failed: decodedSchemeData = null")
                        null
                    }
                } catch (e: Exception) {
                    DebugLog.e(UME_TAG, "parseAuthCode err", e)
                    null
                }
            } else {
                DebugLog.w(UME_TAG, "parseAuthCode failed: encodedSchemeData = null")
                null
            }
            if (!authCode.isNullOrEmpty()) {
                DebugLog.i(UME_TAG, "start TravelSDKManager.doUmeUserBind")
                val context = helper.context
                val callback = MiteTroCallback(listener, 1)
                // Double-checked: the android ID is fetched from settings only when DeviceIdCache
                // holds none, then reused by later binds.
                if (DeviceIdCache.androidId.isEmpty()) {
                    synchronized(DeviceIdCache.androidId) {
                        if (DeviceIdCache.androidId.isEmpty()) {
                            DeviceIdCache.androidId =
                                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                        }
                    }
                }
                // The SDK result goes to a MiteTroCallback wrapping the listener;
                // UmeBindResultListener acts only on onFailed, its onSuccess is empty.
                UmeSDKManager.doUmeUserBind(authCode, clientKey, clientSecret, DeviceIdCache.androidId) { callback.invoke(it) }
            } else {
                listener.onFailed("autoCode is null", true)
            }
        }
    }

    /**
     * Codes: 0 list not loaded yet, 1 bound, 2 entry present but not bound, 3 list null or empty,
     * no entry for that code, or isBind null. Example: after a load that holds only a "12306"
     * entry, getBindStatus(true) gives 3.
     */
    fun getBindStatus(isUme: Boolean): Int {
        return if (cpBindListLoaded.not()) {
            0
        } else {
            cpBindResults?.takeIf { it.isNotEmpty() }?.let {
                val isBind = if (isUme) findUmeResult()?.isBind else find12306Result()?.isBind
                when (isBind) {
                    null -> 3
                    true -> 1
                    else -> 2
                }
            } ?: 3
        }
    }

    /**
     * Unbinds the norsabex account on the server. The cached entry and the authority change only
     * on success, but the result keyed "norsabex" is posted either way.
     */
    suspend fun unbindCpUme() {
        val success = cpUmeBindHelper.unbindUme()
        DebugLog.i(TAG, "unbindCpUme -> unbindSuccess: $success")
        if (success) {
            // The cached entry is reset first because updateAuthorityInfo reads the cache and so
            // passes the unbound info on.
            findUmeResult()?.also {
                it.isBind = false
                it.cpBindInfo.bindStatus = 0
            }
            updateAuthorityInfo(this)
        }
        cpBindRepository.value = UnBindResult("norsabex", success)
    }

    /**
     * Unbinds 12306. On success the cached entry is marked unbound before the authority refresh;
     * a failure leaves it untouched. The result keyed "12306" is posted either way.
     */
    suspend fun unbindCpCrgt(activity: Activity) {
        CrgtBindHelper.unbind(activity, object : OnCrgtUnbindListener {
            override fun onUnbindSuccess() {
                DebugLog.i(TAG, "unbindCpCrgt success.")
                find12306Result()?.also {
                    it.isBind = false
                    it.cpBindInfo.bindStatus = 0
                }
                updateAuthorityInfo(this@TravelCpBindViewModel)
                cpBindRepository.postValue(UnBindResult("12306", true))
            }

            override fun onUnbindFailure() {
                DebugLog.e(TAG, "unbindCpCrgt failed: unbind crgt request failed")
                cpBindRepository.postValue(UnBindResult("12306", false))
            }
        })
    }

    /**
     * Resets the cache and flow flags and releases the helpers; cpBindListLoaded, cpBindInfo,
     * crgtOutToAuthed and isCrgtPostBinding are left as they are. The three helpers are lazy, so
     * touching them here creates any that were never used.
     */
    fun onDestroy() {
        cpBindResults = null
        umePreBound = false
        cpBindChecking = false
        crgtPreBound = false
        launchingCpApp = false
        cpBindPending = false
        umeBindPending = false
        appDownloadHelper.unregisterReceivers()
        crgtHelper.release()
        cpUmeBindHelper.release()
        alertDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    companion object {
        const val TAG = "Travel.TravelCpBindViewModel"
        private const val UME_TAG = "Travel.CpUmeBindHelper"

        /**
         * Every norsabex entry initializes the SDK. Entries without a clientKey are skipped with an
         * error log.
         */
        private fun initUmeSdk(results: List<CpBindResult>?) {
            results?.forEach {
                if (it.cpCode == "norsabex") {
                    val appId = it.cpBindInfo?.clientKey
                    if (appId.isNullOrEmpty()) {
                        DebugLog.e(TAG, "initUmeSdk failed: appId = null")
                        return@forEach
                    }
                    UmeSdkInitializer.init(PAApplication.get(), appId)
                    DebugLog.i(TAG, "initUmeSdk completed.")
                }
            }
        }

        /**
         * A null or empty list leaves the authority untouched; otherwise the last entry of each
         * code wins, while the find methods take the first, and a missing code is passed as null.
         */
        private fun refreshAuthorityInfo(results: List<CpBindResult>?) {
            if (results.isNullOrEmpty()) {
                return
            }
            var info12306: TravelCpBindInfo? = null
            var infoUme: TravelCpBindInfo? = null
            results.forEach {
                if (it.cpCode == "12306") {
                    info12306 = it.cpBindInfo
                } else if (it.cpCode == "norsabex") {
                    infoUme = it.cpBindInfo
                }
            }
            TravelCenter.authority.setCpBindInfo(info12306, infoUme)
        }

        fun updateAuthorityInfo(viewModel: TravelCpBindViewModel) {
            TravelCenter.authority.setCpBindInfo(
                viewModel.find12306Result()?.cpBindInfo,
                viewModel.findUmeResult()?.cpBindInfo
            )
        }

        /**
         * Builds but does not show the dialog; isTrain picks the train or flight message, and
         * callers that store it in alertDialog get it dismissed by onDestroy.
         */
        fun createUnbindDialog(
            activity: FragmentActivity,
            isTrain: Boolean,
            action: () -> Unit,
        ): AlertDialog {
            return AlertDialog.Builder(activity, R.style.PATravelDeleteDialog).apply {
                setTitle(R.string.pa_travel_unbind_dialog_title)
                setMessage(
                    if (isTrain) {
                        R.string.pa_travel_unbind_dialog_train_message
                    } else R.string.pa_travel_unbind_dialog_flight_message
                )
                setNegativeButton(
                    R.string.pa_travel_unbind_dialog_negative,
                    CancelDialogListener()
                )
                setPositiveButton(
                    R.string.pa_travel_unbind_dialog_positive,
                    InvokeOnClickListener(action)
                )
            }.create()
        }

    }

}
