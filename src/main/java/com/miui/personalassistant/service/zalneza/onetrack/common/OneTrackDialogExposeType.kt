/*
 * Dialog kinds named by constant, each carrying the label string read through exposeType; most
 * labels are Chinese, and some mix in Latin text such as GPS.
 */
package com.miui.personalassistant.service.zalneza.onetrack.common

enum class OneTrackDialogExposeType(val exposeType: String) {
    UN_KNOW("未知"),
    ASSISTANT_CTA("智能助理CTA"),
    MIAI_CTA("AI引擎CTA"),
    FRONT_LOCATION("前台定位"),
    GPS("GPS"),
    BACKGROUND_LOCATION("后台定位"),
    BLUETOOTH("蓝牙"),
    ACCOUNT("登录账号"),
    USER_EXPERIENCE("用户体验改进计划"),
    CALENDAR("日历"),
    APP_INSTALL_AUTHORIZATION("App安装授权"),
    USER_NOTICE("用户须知"),
    PRIVACY_UPDATE("隐私政策更新")
}
