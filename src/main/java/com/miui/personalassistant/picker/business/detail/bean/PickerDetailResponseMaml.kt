/*
 * Carries one MAML item's detail data for the picker: identity, size, previews, download link and
 * edit flags, plus mutable status fields that have defaults.
 */
package com.miui.personalassistant.picker.business.detail.bean

import com.miui.maml.widget.edit.BaseConfig
import widget.permission.WidgetBackgroundPermissionInfo

data class PickerDetailResponseMaml @JvmOverloads constructor(
    val tag: String,
    val tagName: String,
    val productId: String,
    var mamlTitle: String,
    var desc: String,
    val mamlSize: String,
    val mamlWidth: Int,
    val mamlHeight: Int,
    var lightPreviewUrl: String?,
    var darkPreviewUrl: String?,
    val mamlVersion: Int,
    var mamlDownloadUrl: String,
    var canEdit: Int,
    val mtzSizeInKb: Long,
    val customEditLink: Int,
    var mamlFileStatus: Int = 1,
    var appInstallStatus: Int = 1,
    var gadgetId: Int = -1,
    var mamlConfigPath: String = "",
    var mamlResPath: String = "",
    var customEditUri: String? = null,
    var cornerCutType: String? = null,
    var clonePackage: String? = null,
    var appCloneType: Int? = null
) {
    /**
     * Starts false and is not a constructor parameter, so it can only be set after construction.
     */
    var isRealEditable = false
    var permissionInfo: WidgetBackgroundPermissionInfo? = null
    var mamlConfigList: List<BaseConfig>? = null
}
