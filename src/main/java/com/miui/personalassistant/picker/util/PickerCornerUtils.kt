/*
 * Decides whether a widget item or detail page counts as a special or capsule shape. It judges
 * from the corner cut type, the implementation type, the style and DeviceUtil2.isPad.
 */
package com.miui.personalassistant.picker.util

import com.miui.maml.component.MamlView
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

object PickerCornerUtils {

    fun isSpecialShapeItem(info: ItemInfo?): Boolean {
        fun isSpecialShape(info: ItemInfo?): Boolean {
            val mamlItemInfo = info as? MaMlItemInfo
            return mamlItemInfo?.cornerCutType == "specialShape"
        }
        return  isSpecialShape(info)
    }

    fun isStyleAllowed(style: Int?): Boolean {
        // Every style except 6 passes; style 6 passes only when DeviceUtil2.isPad() is true.
        return style != 6 || DeviceUtil2.isPad()
    }

    fun isCapsuleWidgetEntity(item: RegularWidgetEntity?): Boolean {
        val capsuleRect = item?.cardContentList?.firstOrNull()?.expandContent
            ?.mamlImplInfo?.cornerCutType == "capsule_rect"
        // It counts as a capsule if the first card content's cut type is capsule_rect or its
        // implType is 1; an empty or null list gives false.
        val capsule = capsuleRect || item?.cardContentList?.firstOrNull()?.expandContent?.implType == 1
        // So an entity is treated as a capsule only when originStyle is 6 and isPad() is false.
        return capsule && !isStyleAllowed(item?.originStyle)
    }

    fun isCapsuleDetail(detail: PickerDetailResponse?, style: String?, mamlView: MamlView?): Boolean {
        // 仅非平板的 2x1 详情按胶囊圆角判断
        return style == "2x1" && !DeviceUtil2.isPad() && if (detail == null) {
            mamlView?.cornerCutType == "capsule_rect"
        } else {
            detail.mamlImplInfo?.cornerCutType == "capsule_rect"
        }
    }
}
