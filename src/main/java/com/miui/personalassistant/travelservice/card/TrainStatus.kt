package com.miui.personalassistant.travelservice.card

/**
 * 表示列车的正晚点
 */
enum class TrainStatus {
    /** 正点 */
    NORMAL,

    /** 晚点 */
    DELAYED,

    /** 早点 */
    EARLY,

    /** 取消 */
    CANCELED,

    /** 检票口变更 */
    GATE_CHANGED,

    /** 未知 */
    UNKNOWN;
}
