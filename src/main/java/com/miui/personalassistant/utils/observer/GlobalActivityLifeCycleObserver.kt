package com.miui.personalassistant.utils.observer

/**
 * 监听activity状态
 */
interface GlobalActivityLifeCycleObserver {
    /**
     * 开始监听
     */
    fun start()
    /**
     * 结束监听
     */
    fun close()
    /**
     * 添加
     */
    fun addObserver(observer: ActivityCallback)
    /**
     * 移除监听
     */
    fun removeObserver(observer: ActivityCallback)
}
