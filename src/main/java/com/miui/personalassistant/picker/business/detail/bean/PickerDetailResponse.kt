/*
 * Carries the detail data for one picker item: its identifiers and type, app metadata and install
 * info, optional widget, maml, super-app and back-screen payloads, price and DRM authority state,
 * and ad and group info. Several fields are var so they can be updated after construction.
 * convertImplType computes an adjusted type but does not store it, so a caller must assign the
 * result back to implType.
 */
package com.miui.personalassistant.picker.business.detail.bean

import com.miui.personalassistant.backscreen.detail.model.BackScreenImplInfo
import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import miui.drm.DrmManager
import widget.WidgetController2

data class PickerDetailResponse @JvmOverloads constructor(
    val implUniqueCode: String,
    val abilityCode: String,
    val abilityVersion: Long = 1L,
    var implType: Int,
    val style: Int,
    val originStyle: Int,
    val appPackage: String?,
    val appIcon: String?,
    val appName: String?,
    /**
     * 已安装的APP版本
     */
    var appInstalledVersionName: String?,
    /**
     * APP版本号
     */
    val appVersionCode: Int,
    /**
     * APP下载地址
     */
    val appDownloadUrl: String,
    /**
     * APP 版本名称
     */
    var appVersionName: String?,
    /**
     * APP发行商
     */
    val appPublisherName: String?,
    /**
     * APP权限链接
     */
    val appPermissionUrl: String?,
    /**
     * APP隐私链接
     */
    val appPrivacyUrl: String?,
    val installInfo: PickerDetailTipStr,
    /**
     * 超级应用数据
     */
    val supperAppInfo: PickerDetailSupperAppInfo?,
    /**
     * 卡片数据
     */
    val widgetImplInfo: PickerDetailResponseWidget?,
    /**
     * maml数据
     */
    val mamlImplInfo: PickerDetailResponseMaml?,
    var isPay: Boolean = true,
    val priceInCent: Long?,
    var isBought: Boolean = false,
    var isAuthorityPass: Boolean = false,
    var authorityResult: DrmManager.DrmResult?,
    var adInfo: AdvertInfo? = null,
    var groupId: String? = null,
    var groupName: String? = null,
    var useAppIcon: Boolean = false,
    val backScreenImplInfo: BackScreenImplInfo? = null
) {
    /**
     * The parameters shadow the properties of the same names, so the result depends only on the
     * arguments passed in.
     */
    fun convertImplType(implType: Int, widgetImplInfo: PickerDetailResponseWidget?): Int {
        // Any type other than 1, or type 1 with no widget info, is returned unchanged; for
        // example, 3 gives 3.
        if (implType != 1 || widgetImplInfo == null) return implType
        // Type 1 becomes 5 only when the widget's widgetProviderName is in
        // SERVICE_DELIVERY_PROVIDERS; otherwise it stays 1.
        return if (WidgetController2.SERVICE_DELIVERY_PROVIDERS.contains(widgetImplInfo.widgetProviderName))
            5
        else
            1
    }
}
