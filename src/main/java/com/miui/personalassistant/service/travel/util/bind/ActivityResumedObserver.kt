/*
 * Finishes CpCrgtBindHelper's pre-bind wait from an activity's lifecycle. A resume seen while
 * waitForPreBinding is true reports a successful BindResult to pendingPreBindListener, then clears
 * both helper fields and unregisters itself. Destroy clears the fields and unregisters without
 * reporting anything.
 */
package com.miui.personalassistant.service.travel.util.bind

import android.app.Activity
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.miui.personalassistant.service.travel.bean.BindResult

/**
 * 在 activity 恢复时回调预绑定结果的观察者。
 *
 * @param activity 被监听生命周期的 activity
 */
internal class ActivityResumedObserver(
    private val helper: CpCrgtBindHelper,
    private val activity: Activity,
) : DefaultLifecycleObserver {

    override fun onResume(owner: LifecycleOwner) {
        Log.i(TAG, "listenActivityResumed -> onResumed.")
        if (!helper.waitForPreBinding) {
            Log.w(TAG, "listenActivityResumed ignored: waitForPreBinding is false")
            return
        }

        // The elvis branch runs when this call yields null, as it does with no pending listener;
        // the early return then leaves waitForPreBinding true and the observer registered, so a
        // later resume can still deliver the result.
        helper.pendingPreBindListener?.onPreBindResult(
            BindResult(
                callSource = "12306",
                isSuccess = true,
            ),
        ) ?: run {
            Log.e(TAG, "listenActivityResumed: pendingPreBindListener = null")
            return
        }
        helper.waitForPreBinding = false
        helper.pendingPreBindListener = null

        // 移除观察者
        (activity as LifecycleOwner).lifecycle.removeObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        helper.waitForPreBinding = false
        helper.pendingPreBindListener = null

        // 移除观察者
        (activity as LifecycleOwner).lifecycle.removeObserver(this)
    }

    companion object {
        private const val TAG = "Travel.CpCrgtBindHelper"
    }
}
