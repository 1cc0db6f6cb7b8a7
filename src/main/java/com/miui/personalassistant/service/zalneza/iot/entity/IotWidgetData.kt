/*
 * Room entity for one IoT widget card: normal and success titles, light and dark colors and icons,
 * an execution code, a consumed flag and two button data objects.
 */
package com.miui.personalassistant.service.zalneza.iot.entity

import androidx.annotation.Keep
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The instanceId primary key defaults to an empty string, so instances built without an id share
 * that key value.
 */
@Entity
@Keep
data class IotWidgetData(
    @PrimaryKey val instanceId: String = "",
    var title: String?,
    var success_title: String?,
    var subTitle: String?,
    var success_sub_Title: String?,
    val title_color: String?,
    val title_color_dark: String?,
    val sub_title_color: String?,
    val sub_title_color_dark: String?,
    var exe_code: Int = 0,
    val card_type: String?,
    var iotButtonData: IotButtonData = IotButtonData(),
    val related_topic: String?,
    var consumed: Boolean = false,
    val deviceIcon: String?,
    val deviceIconDark: String?,
    var iotReverseButtonData: IotButtonData = IotButtonData(),
) {
    /**
     * Builds a card from a title alone: nullable fields become null, exe_code 0, consumed false,
     * each button field a new IotButtonData().
     */
    constructor(
        title: String = ""
    ) : this(
        instanceId = "",
        title = title,
        success_title = null,
        subTitle = null,
        success_sub_Title = null,
        title_color = null,
        title_color_dark = null,
        sub_title_color = null,
        sub_title_color_dark = null,
        card_type = null,
        related_topic = null,
        deviceIcon = null,
        deviceIconDark = null,
    )
}
