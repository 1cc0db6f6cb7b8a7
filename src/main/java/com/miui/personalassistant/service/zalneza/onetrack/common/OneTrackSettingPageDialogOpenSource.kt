/*
 * Places a settings-page dialog can be opened from, each constant holding a Chinese label read
 * through openSource.
 */
package com.miui.personalassistant.service.zalneza.onetrack.common

enum class OneTrackSettingPageDialogOpenSource(val openSource: String) {
    UN_KNOW("未知"),
    ENTER_SETTING_PAGE("进入设置页"),
    TOP_BUBBLE("顶部气泡"),
    SCENE_SWITCH("开关"),
    SCENE_SETTING_PAGE("二级设置页"),
    EDUCATION_CARD_CLICKED("小部件授权入口")
}
