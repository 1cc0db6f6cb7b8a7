package com.miui.personalassistant.picker.util

import com.miui.maml.component.MamlView
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

object CardShapeUtil {
    @JvmStatic
    fun isSpecialShape(info: ItemInfo?): Boolean {
        // Null and non-MaMl items are never special shape.
        val mamlInfo = info as? MaMlItemInfo ?: return false
        return mamlInfo.cornerCutType == "specialShape"
    }

    /**
     * Style 6 is allowed only on pads; every other style, including null, is always allowed.
     */
    @JvmStatic
    fun isStyleAllowed(originStyle: Int?): Boolean =
        originStyle != 6 || DeviceUtils2.isPad()

    /**
     * Whether the card's style is not allowed while its first content has the "capsule_rect"
     * corner cut or implType 1.
     */
    @JvmStatic
    fun isCapsuleCard(entity: RegularWidgetEntity?): Boolean {
        val expandContent = entity?.cardContentList?.getOrNull(0)?.expandContent
        val cutType = expandContent?.mamlImplInfo?.cornerCutType
        // Either the capsule corner cut or implType 1 qualifies; a missing first content makes
        // both false.
        val specialShape = cutType == "capsule_rect" || expandContent?.implType == 1
        return !isStyleAllowed(entity?.originStyle) && specialShape
    }

    /**
     * Whether a 2x1 card (not on pad) has the "capsule_rect" corner cut, taken from the detail
     * response when there is one, else from the maml view.
     */
    @JvmStatic
    fun isCapsuleRect2x1(apiData: PickerDetailResponse?, spanType: String?, mamlView: MamlView?): Boolean {
        if (spanType != "2x1" || DeviceUtils2.isPad()) return false
        if (apiData == null) {
            return mamlView?.cornerCutType == "capsule_rect"
        }
        // When a detail response exists, its value decides even if the maml view differs; the view
        // is not consulted.
        return apiData.mamlImplInfo?.cornerCutType == "capsule_rect"
    }
}
