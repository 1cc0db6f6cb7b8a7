package com.miui.personalassistant.push

/**
 * 消息处理
 */
interface PushEventHandler {
    /**
     * @param title the push message's title
     * @param description the push message's description
     * @param payload 传入push 数据
     */
    fun onPush(title: String, description: String, payload: String)
}
