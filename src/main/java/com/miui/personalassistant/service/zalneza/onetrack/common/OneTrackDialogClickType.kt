/*
 * Four dialog click outcomes, each paired with a Chinese label in clickType.
 */
package com.miui.personalassistant.service.zalneza.onetrack.common

enum class OneTrackDialogClickType(val clickType: String) {
    UN_KNOW("未知"),
    AGREE("同意"),
    DENIED("拒绝"),
    CANCEL("取消")

}
