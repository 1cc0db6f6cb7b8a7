/*
 * Handles the UME cp: authorization after an install check, and server-side unbinding. preBindUme
 * checks clientKey and asks AppDownloadHelper to install the UME package. It then calls
 * UmeSDKManager.startUmeAuth at once if the activity is resumed, or else stores the info,
 * backScheme and listener and lets a lifecycle observer start auth on the next resume. Those
 * fields are shared by preBindUme, the observer and release; a second deferred preBindUme
 * overwrites them. unbindUme sends the cached Android ID to AppDownloadRepository.unbind on IO.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.service.travel.network.AppDownloadRepository
import com.miui.personalassistant.service.travel.network.TravelCpBindParams
import com.miui.personalassistant.service.travel.network.TravelCpBindParamsInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.norsabex.flightsdk.external.UmeSDKManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Starts UME authorization once the UME app is installed, and waits for the host activity to
 * resume if it is not in the foreground. It also unbinds the norsabex account on the server.
 */
class CpUmeBindHelper(
    val context: Context,
    val appDownloadHelper: AppDownloadHelper
) {
    /**
     * Held only while a deferred auth waits; the observer reads clientKey from here again at
     * resume.
     */
    private var umeBindInfo: TravelCpBindInfo? = null
    private var backScheme: String? = null
    private var pendingUmeBindListener: OnUmeBindListener? = null
    /**
     * Gates the observer: onResume does nothing while this is false.
     */
    private var waitForAuth = false
    /**
     * Lazy, so AuthCodePatternProvider is built on the first authCodePattern read and reused; each
     * read still calls invoke() again.
     */
    private val authCodePatternProvider = lazy { AuthCodePatternProvider() }

    /** Finds the authorization code in the flight app's returned scheme data (group 1). */
    val authCodePattern: java.util.regex.Pattern
        get() = authCodePatternProvider.value.invoke() as java.util.regex.Pattern

    companion object {
        private const val UME_PACKAGE_NAME = "com.norsabex.android.msky.app"
        const val TAG = "Travel.CpUmeBindHelper"
    }

    /** Drops an authorization waiting for the page to resume, so it never reports back. */
    fun release() {
        // The observer stays attached; its onResume returns early after this, and onDestroy
        // detaches it.
        waitForAuth = false
        umeBindInfo = null
        backScheme = null
        pendingUmeBindListener = null
    }

    /**
     * 预发起UME绑定请求。
     *
     * 优先检查本地是否安装了UME应用；若已安装，则根据当前 Activity 生命周期决定是否立即发起授权。
     * 若 Activity 可用，则直接启动 UME 授权流程；若 Activity 不可用（如已销毁或暂停），则保存绑定上下文信息并监听下一次 resume 事件重试授权。
     *
     * @param activity 当前上下文所属的 Activity 实例，用于触发授权流程或绑定生命周期观察者
     * @param info 包含 UME 应用的 clientKey 等绑定信息，为 null 时直接回调失败
     * @param backScheme 授权回调时用于返回第三方应用的深度链接协议头（scheme）
     * @param listener 绑定过程中的回调监听器，用于通知成功或失败
     */
    suspend fun preBindUme(
        activity: Activity,
        info: TravelCpBindInfo?,
        backScheme: String,
        listener: OnUmeBindListener
    ) {
        // A null info or an empty clientKey fails with isAllPreBindFailed true before any install
        // check.
        if (info == null) {
            listener.onFailed("umeBindInfo = null", true)
            return
        }
        val umeAppId = info.clientKey
        if (umeAppId.isNullOrEmpty()) {
            listener.onFailed("umeAppId is null", true)
            return
        }

        val installSuccess = appDownloadHelper.checkOrDownload(activity, UME_PACKAGE_NAME)
        if (!installSuccess) {
            // When a download has started, the user was sent to the market and no listener
            // callback is made at all.
            if (!appDownloadHelper.isDownloadStarted()) {
                listener.onFailed("ume app download failed", true)
            } else {
                Log.i(TAG, "preBindUme -> app not installed, redirected to market.")
            }
        } else {
            Log.i(TAG, "preBindUme -> app installed, start auth.")
            val isActivityActive =
                activity !is LifecycleOwner || activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            Log.d(TAG, "preBindUme -> isActivityActive = $isActivityActive")
            if (isActivityActive) {
                UmeSDKManager.startUmeAuth(context, backScheme, umeAppId)
                // onSuccess here means auth was launched, not that it finished.
                listener.onSuccess()
            } else {
                umeBindInfo = info
                this.backScheme = backScheme
                pendingUmeBindListener = listener
                waitForAuth = true
                if (activity is LifecycleOwner) {
                    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onResume(owner: LifecycleOwner) {
                            Log.i(TAG, "listenActivityResumed -> onResumed.")
                            if (!waitForAuth) {
                                Log.w(TAG, "listenActivityResumed ignored: waitForAuth is false")
                                return
                            }
                            // Uses the stored info rather than the value checked on entry, so a
                            // later preBindUme that replaced the fields supplies its own values.
                            val umeAppId = umeBindInfo?.clientKey
                            if (umeAppId.isNullOrEmpty()) {
                                pendingUmeBindListener?.onFailed(
                                    "listenActivityResumed: umeAppId is empty",
                                    true
                                )
                                waitForAuth = false
                                activity.lifecycle.removeObserver(this)
                                return
                            }
                            val backScheme = this@CpUmeBindHelper.backScheme
                            if (backScheme.isNullOrEmpty()) {
                                pendingUmeBindListener?.onFailed(
                                    "listenActivityResumed: backScheme is empty",
                                    true
                                )
                                // On failure, only waitForAuth is cleared and the observer
                                // detached; the other fields stay until the next preBindUme or
                                // release.
                                waitForAuth = false
                                activity.lifecycle.removeObserver(this)
                                return
                            }
                            if (pendingUmeBindListener == null) {
                                Log.e(TAG, "listenActivityResumed: pendingUmeBindListener = null")
                                // Returns without clearing waitForAuth or detaching, so the next
                                // resume checks again.
                                return
                            }
                            UmeSDKManager.startUmeAuth(context, backScheme, umeAppId)
                            pendingUmeBindListener?.onSuccess()
                            // Clearing all state and detaching means this observer starts auth at
                            // most once.
                            waitForAuth = false
                            umeBindInfo = null
                            this@CpUmeBindHelper.backScheme = null
                            pendingUmeBindListener = null
                            activity.lifecycle.removeObserver(this)
                        }

                        override fun onDestroy(owner: LifecycleOwner) {
                            // Destruction drops the pending auth without calling the listener.
                            waitForAuth = false
                            umeBindInfo = null
                            this@CpUmeBindHelper.backScheme = null
                            pendingUmeBindListener = null
                            activity.lifecycle.removeObserver(this)
                        }
                    })
                } else {
                    Log.w(
                        TAG,
                        "listenActivityResumed -> activity: $activity is not lifecycleOwner."
                    )
                }
            }
        }
    }

    /**
     * Returns the result of AppDownloadRepository.unbind. The Settings read also runs on IO, and
     * an empty Android ID is sent as is.
     */
    suspend fun unbindUme(): Boolean = withContext(context = Dispatchers.IO) {
        // 缓存 androidId，只在为空时读取一次
        if (DeviceIdCache.androidId.isEmpty()) {
            synchronized(DeviceIdCache.androidId) {
                if (DeviceIdCache.androidId.isEmpty()) {
                    DeviceIdCache.androidId =
                        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
                }
            }
        }
        val deviceId = DeviceIdCache.androidId
        AppDownloadRepository.unbind(
            TravelCpBindParams(
                TravelCpBindParamsInfo(cpCode = "norsabex", androidId = deviceId)
            )
        )
    }

}
