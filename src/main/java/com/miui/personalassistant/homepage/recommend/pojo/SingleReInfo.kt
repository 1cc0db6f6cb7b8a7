/*
 * Holds one recommended item, from its ability and implementation identifiers through app download
 * details and previews to its score and optional ad data, and derives the item's grid size and
 * reported implementation type.
 */
package com.miui.personalassistant.homepage.recommend.pojo

import com.miui.personalassistant.stat.advert.bean.AdvertInfo
import widget.WidgetController2

data class SingleReInfo(
    var implUniqueCode: String?,
    var adaptMiui: Int? = 0,
    var abilityCode: String?,
    var abilityVersion: Int?,
    var implType: Int = 0,
    var style: Int? = 2,
    var appPackage: String? = "",
    var appIcon: String?,
    var appName: String?,
    var appVersionCode: Int = 0,
    var appDownloadUrl: String? = "",
    var appVersionName: String = "",
    var appPublisherName: String = "",
    var appPermissionUrl: String = "",
    var appPrivacyUrl: String = "",
    var detailUrl: String? = "",
    var title: String?,
    var desc: String?,
    var lightPreviewUrl: String?,
    var darkPreviewUrl: String?,
    var widgetImplInfo: RewidgetImplInfo?,
    var mamlImplInfo: ReMamlImplInfo?,
    var pickerMark: Boolean = false,
    var buttonTitle: String? = "",
    var score: Double?,
    var adInfo: AdvertInfo? = null,
) {

    /**
     * Width in cells: style 1 gives 2, and any other style, including null, gives 4.
     */
    fun getSpanX() = when (style) {
        1 -> 2
        else -> 4
    }

    /**
     * Height in cells: style 3 gives 1, style 4 gives 4, any other gives 2, so the default style 2
     * yields a 4 by 2 item.
     */
    fun getSpanY() = when (style) {
        3 -> 1
        4 -> 4
        else -> 2
    }

    // A widget (type 1) whose provider is in the service-delivery list is reported as type 5.
    fun convertImplType(implType: Int, implInfo: RewidgetImplInfo?): Int {
        return when {
            // Reads its parameters, not this item's implType or widgetImplInfo fields; a null
            // implInfo returns the given type unchanged.
            implType == 1 && implInfo != null
                && WidgetController2.SERVICE_DELIVERY_PROVIDERS.contains(implInfo.widgetProviderName)
                -> 5
            else -> implType
        }
    }
}
