/*
 * Three-state status that serves as the type of FlagItemData.isToDay.
 */
package com.miui.personalassistant.service.zalneza.flag.entity

enum class ItemStatus {
    IS_TODAY,
    IS_NEW,
    UNKNOWN
}
