package com.miui.personalassistant.service.zalneza.common.communication

/** 权限类型 */
enum class PermissionType(code: Int) {
    /** 未知 */
    UNKONW(0),

    /** 前台定位 */
    FRONT_LOCATION(1),

    /** 后台定位 */
    BACKGROUND_LOCATION(2),

    /** 读日历 */
    READ_CALENDAR(3),

    /** 读写日历 */
    READ_WRITE_CALENDAR(4),

    /** 蓝牙连接权限 */
    BLUETOOTH_CONNECT(5),
}
