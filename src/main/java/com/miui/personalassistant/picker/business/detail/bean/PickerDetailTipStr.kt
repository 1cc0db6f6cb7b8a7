/*
 * Immutable value holding two required strings, upgradeInfo and unInstallInfo.
 */
package com.miui.personalassistant.picker.business.detail.bean

data class PickerDetailTipStr(
    val upgradeInfo: String,
    val unInstallInfo: String
)
