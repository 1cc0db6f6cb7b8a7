/*
 * Checks that the crgt app is installed and reports a fixed pre-bind result, waiting for the
 * activity to resume when it is not in the foreground. preBindListener and waitingForResume are
 * shared by preBindCrgt, its lifecycle observer and release. A second deferred call overwrites
 * them, so whichever observer fires first reports to the latest listener. Unbinding is delegated
 * to UnbindCrgtTask on the IO dispatcher.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.app.Activity
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.picker.business.detail.utils.EditorOrTicketVersionSupplier
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CrgtBindHelper(private val appDownloadHelper: AppDownloadHelper) {
    private var preBindListener: OnCrgtPreBindListener? = null
    private var waitingForResume = false

    companion object {
        const val TAG = "Travel.CpCrgtBindHelper"
        private const val CRGT_PACKAGE_NAME = "com.MobileTicket"

        suspend fun unbind(activity: Activity, listener: OnCrgtUnbindListener) {
            // The listener is handed to UnbindCrgtTask; this function returns nothing itself.
            withContext(context = Dispatchers.IO) {
                UnbindCrgtTask(activity, listener).unbind()
            }
        }

    }

    /** Drops a pre-bind waiting for the page to resume, so it never reports back. */
    fun release() {
        // The observer stays attached; its onResume returns early after this, and onDestroy
        // detaches it.
        waitingForResume = false
        preBindListener = null
    }

    /**
     * 预发起crgt绑定请求。
     *
     * 首先检查 crgt 应用是否已安装。如果未安装，则引导用户下载；若已安装，则根据当前 Activity 生命周期决定是立即发起登录查询还是等待 Activity 回到前台后再执行。
     * 此方法支持异步操作，并通过传入的监听器返回绑定成功、失败等结果状态。
     *
     * @param activity 当前所属的 Activity 实例，用于生命周期感知和上下文切换
     * @param info CRGT 绑定信息，为 null 时直接回调失败
     * @param listener 绑定过程中的回调监听器，用于通知成功或失败
     */
    suspend fun preBindCrgt(activity: Activity, info: TravelCpBindInfo?, listener: OnCrgtPreBindListener) {
        if (info == null) {
            listener.onFailed("crgtBindInfo = null")
            return
        }

        // waitDownload is false. The version rule is passed as a lambda for AppDownloadHelper to
        // evaluate.
        val installSuccess = appDownloadHelper.checkOrDownload(
            activity = activity,
            packageName = CRGT_PACKAGE_NAME,
            waitDownload = false,
            isSatisfyMinVersion = { EditorOrTicketVersionSupplier(1).invoke() as Boolean }
        )

        if (!installSuccess) {
            // When a download has started, the user was sent to the market and the listener gets
            // no callback.
            if (!appDownloadHelper.isDownloadStarted()) {
                listener.onFailed("tencent download failed")
            } else {
                Log.i(TAG, "preBindCrgt -> app not installed, redirected to market.")
            }
        } else {
            val isActivityActive =
                activity !is LifecycleOwner || activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            Log.i(TAG, "preBindCrgt -> isActivityActive = $isActivityActive")
            if (isActivityActive) {
                Log.i(TAG, "preBindCrgt -> app installed, check login.")
                // Success only means the app is installed; the BindResult uses fixed values and no
                // server call is made.
                listener.onSuccess(BindResult("12306", true))
            } else {
                preBindListener = listener
                waitingForResume = true
                if (activity is LifecycleOwner) {
                    // Activity 回到前台后再回调预绑定结果
                    activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                        override fun onResume(owner: LifecycleOwner) {
                            if (!waitingForResume) {
                                return
                            }
                            // Reports once, then clears the state and detaches, so later resumes
                            // do nothing.
                            preBindListener?.onSuccess(BindResult("12306", true))
                            waitingForResume = false
                            preBindListener = null
                            activity.lifecycle.removeObserver(this)
                        }

                        override fun onDestroy(owner: LifecycleOwner) {
                            // Destruction drops the pending result without calling the listener.
                            waitingForResume = false
                            preBindListener = null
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
}
