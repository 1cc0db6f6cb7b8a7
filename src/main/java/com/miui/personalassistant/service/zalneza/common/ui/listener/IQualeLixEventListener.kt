package com.miui.personalassistant.service.zalneza.common.ui.listener

/**
 *导航按键事件监听
 */
interface IQualeLixEventListener {
    /**
     * 按键事件
     * @param reason homekey fs_gesture recentapps
     */
    fun onQualeLixEvent(reason: String?)
}
