package com.miui.personalassistant.push

/**
 * 消息处理
 */
interface PushEventHandler {
    /**
     * @param type 传入push 离线类型
     * @param app_id 传入push appId
     * @param payload 传入push 数据
     */
    fun onPush(app_id: String, type: String, payload: String)
}
