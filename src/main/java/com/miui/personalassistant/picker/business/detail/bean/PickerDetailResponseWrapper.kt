/*
 * Bundles a list of picker detail responses with the package, version, links, install tip and
 * purchase state of the app they come from.
 */
package com.miui.personalassistant.picker.business.detail.bean

import android.graphics.drawable.Drawable

data class PickerDetailResponseWrapper @JvmOverloads constructor(
    val pickerDetailResponses: List<PickerDetailResponse> = emptyList(),
    val appPackage: String = "",
    val appIcon: String = "",
    val appName: String = "",
    val appVersionCode: Int = 0,
    val appVersionName: String = "",
    val appDownloadUrl: String = "",
    val appPublisherName: String = "",
    val appPermissionUrl: String = "",
    val appPrivacyUrl: String = "",
    val installInfo: PickerDetailTipStr = PickerDetailTipStr("", ""),
    val mamlsNeedDownload: ArrayList<String> = ArrayList(),
    var isStartMaMlDownload: Boolean = false,
    val responseCode: Int = 0,
    var localAppIcon: Drawable? = null,
    val isPay: Boolean = true,
    val priceInCent: Long? = null,
    var isBought: Boolean = false,
    var useAppIcon: Boolean = false
)
