/*
 * Ensures the railway ticket app is installed, downloading it if needed, before reporting a
 * pre-bind success. When the activity is not resumed, that success is held back until it is. The
 * waiting state lives in isListeningActivityResumed and preBindListener: preBindCrgt sets both,
 * and a one-shot lifecycle observer clears them. Unbinding is handed to UnbindCrgtTask on the IO
 * dispatcher.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.app.Activity
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.miui.personalassistant.service.travel.bean.BindResult
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CpCrgtBindHelper(val appDownloadHelper: AppDownloadHelper) {

    /** 是否正在等待 Activity 恢复可见后继续绑定 */
    var isListeningActivityResumed = false

    /**
     * Holds the callback only while waiting for a resume, and is set to null once it has fired.
     */
    var preBindListener: OnCrgtPreBindListener? = null

    /**
     * 预绑定 12306
     */
    suspend fun preBindCrgt(
        activity: Activity,
        crgtBindInfo: TravelCpBindInfo?,
        callback: OnCrgtPreBindListener
    ) {
        if (crgtBindInfo == null) {
            // Returns the result of onFailed, so nothing after this line runs for a null bind
            // info.
            return callback.onFailed("crgtBindInfo = null")
        }

        // 确保 “铁路 12306” 正常安装
        val installed = appDownloadHelper.checkOrDownload(
            activity,
            "com.MobileTicket",
            isSatisfyMinVersion = { ServiceProvider(0).invoke() as Boolean }
        )
        if (!installed) {
            // A started download means the user was redirected, so no callback fires at all; only
            // a download that never started is reported as a failure.
            if (!appDownloadHelper.downloadStarted) {
                callback.onFailed("tencent download failed")
            } else {
                Log.i(TAG, "preBindCrgt -> app not installed, redirected to market.")
            }
            return
        }

        // 如果 Activity 可见，直接进行绑定
        val isActivityActive = if (activity is LifecycleOwner) {
            // An activity that is not a LifecycleOwner counts as active, so it always gets an
            // immediate success and never reaches the wait path.
            activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
        } else true
        Log.i(TAG, "preBindCrgt -> isActivityActive = $isActivityActive")
        if (isActivityActive) {
            // 已安装则直接回调绑定
            Log.i(TAG, "preBindCrgt -> app installed, check login.")
            callback.onSuccess(BindResult("12306", true))
        } else {
            // 否则开启等待
            preBindListener = callback
            isListeningActivityResumed = true
            listenActivityResumed(activity)
        }
    }

    private fun listenActivityResumed(activity: Activity) {
        if (activity is LifecycleOwner) {
            // Activity 进入 Resumed 状态时回调
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    // The observer removes itself first, so it runs at most once even when the
                    // flag was already cleared.
                    owner.lifecycle.removeObserver(this)
                    if (!isListeningActivityResumed) return
                    isListeningActivityResumed = false
                    preBindListener?.onSuccess(BindResult("12306", true))
                    preBindListener = null
                }
            })
        } else Log.w(TAG, "listenActivityResumed -> activity: $activity is not lifecycleOwner.")
    }

    /**
     * 解绑铁路 12306
     */
    suspend fun unbindCrgt(activity: Activity, callback: OnCrgtUnbindListener) {
        // The unbind task runs on the IO dispatcher, so the caller's thread is not blocked.
        withContext(Dispatchers.IO) {
            UnbindCrgtTask(activity, callback).unbind()
        }
    }

    companion object {
        private const val TAG = "Travel.CpCrgtBindHelper"
    }

}
