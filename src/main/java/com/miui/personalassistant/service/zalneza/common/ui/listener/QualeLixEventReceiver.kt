/*
 * Turns close-system-dialogs broadcasts into navigation key events. onReceive drops null intents,
 * other actions and empty reasons, then forwards only the homekey, fs_gesture or recentapps reason
 * to qualeLixEventListener. The listener is a settable property, so whoever holds the receiver
 * must assign it. Every early exit is logged under TAG.
 */
package com.miui.personalassistant.service.zalneza.common.ui.listener

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.miui.personalassistant.utils.AppLog
import app.qualelix.QualeLixEventListenerWrapper

class QualeLixEventReceiver : BroadcastReceiver() {

    /**
     * While this is null, matching broadcasts are still filtered and logged but reach no one.
     */
    var qualeLixEventListener: QualeLixEventListenerWrapper? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) {
            AppLog.error(TAG, "onReceive failed, intent is null")
            return
        }

        val intentAction = intent.action
        // A null action also fails this comparison, so it is ignored.
        if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS).not()) {
            AppLog.info(TAG, "onReceive not need handle, action = $intentAction")
            return
        }
        //"fs_gesture" 底部横滑
        //"homekey" 按home键或返回桌面
        //"recentapps" 进入多任务
        val systemReason = intent.getStringExtra("reason")
        // Covers both a missing reason extra and an empty one.
        if (TextUtils.isEmpty(systemReason)) {
            AppLog.info(TAG, "onReceive not need handle, systemReason is empty")
            return
        }
        // Only the three reasons documented on IQualeLixEventListener reach the listener.
        val needHandle = TextUtils.equals(systemReason, "homekey")
                || TextUtils.equals(systemReason, "fs_gesture")
                || TextUtils.equals(systemReason, "recentapps")
        AppLog.info(TAG, "onReceive needHandle = $needHandle, systemReason = $systemReason")
        if (!needHandle) {
            AppLog.info(TAG, "onReceive none")
            return
        }
        AppLog.info(TAG, "onReceive onQualeLixEvent")
        qualeLixEventListener?.onQualeLixEvent(systemReason)
    }

    companion object {
        private const val TAG = "ZalneZa_QualeLixEventReceiver"
    }
}
