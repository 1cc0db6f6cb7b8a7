/*
 * Groups four string identifiers of a target widget; each defaults to empty.
 */
package com.miui.personalassistant.picker.business.detail.utils

data class PickerDetailTargetWidgetUniqueCode (

    val mImplUnicodeId: String = "",
    val mTargetWidgetName: String = "",
    val mTargetMaMlSize: String = "",

    val mProductId: String = "",
)
