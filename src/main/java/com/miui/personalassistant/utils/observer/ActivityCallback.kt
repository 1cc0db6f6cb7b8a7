package com.miui.personalassistant.utils.observer

import android.content.Intent

/**
 * 监听activity状态回调
 */
interface ActivityCallback {
    /**
     * 回调方法
     */
    fun onActivityResumed(intent: Intent?)
}
