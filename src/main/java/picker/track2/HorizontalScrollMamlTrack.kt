/*
 * Builds a MamlCardTrack for one card in a horizontally scrolling list, filling it from the card
 * and its CardExtension. The page type read from the extension decides which click or exposure tip
 * MamlCardTrack reports. Card ID and card type are always written. The other fields come from the
 * first content item's expandContent, and only when the card content is a RegularWidgetEntity.
 * Positions are reported one-based.
 */
package picker.track2

import android.text.TextUtils
import android.util.Log
import com.miui.personalassistant.picker.bean.CardExtension
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeRecommendFragment
import com.miui.personalassistant.picker.core.bean.Card

class HorizontalScrollMamlTrack(pageType: Int) : MamlCardTrack(pageType) {

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun create(
            index: Int,
            subIndex: Int,
            card: Card?,
            extension: CardExtension?,
        ): HorizontalScrollMamlTrack {
            // Falls back to -1 when any link in the chain is null. MamlCardTrack only has tips for
            // page types 1 and 6, so -1 sends no click or exposure tip.
            val pageType = extension?.pageLocal?.getPageLocalInfo()?.pageInfo?.pageType
                ?: -1
            return HorizontalScrollMamlTrack(pageType).apply {
                // 通用字段
                putCardID(card?.parentCard?.cardUuid)
                // A null card reports card type -1.
                putCardType(card?.cardType ?: -1)
                // 普通小部件特有字段
                val content = card?.cardContentEntity
                // A null card or null content also fails this check, because null is never a
                // RegularWidgetEntity.
                if (content !is RegularWidgetEntity) {
                    Log.e(
                        "HorizontalScrollMamlTrack",
                        "createHorizontalScrollMamlTrack: Entity class type mismatch"
                    )
                    // Leaves only the apply block. The track is still returned, holding just the
                    // card ID and card type.
                    return@apply
                }
                // 热点：红点
                if (extension?.fragment is PickerHomeRecommendFragment) {
                    // The red point is recorded only when the host is the recommend fragment.
                    putRedPoint(content.hasRedPoint)
                }
                // Only the first content item is read. A null or empty list makes expandContent
                // null, and the setters below then receive nulls or their -1 and false fallbacks.
                val expandContent = content.cardContentList?.firstOrNull()?.expandContent
                // 卡片标题
                putCardTitle("${expandContent?.contentTitle} · ${expandContent?.contentSubTitle}")
                // 跳转后页面ID
                putJumpPageID("")
                // 跳转后页面标题
                putJumpPageTitle("")
                // 跳转后页面类型
                putJumpPageType(-1)
                // 小部件选品ID
                putComponentPickerID(expandContent?.implUniqueCode)
                // 小部件名称
                putComponentName(expandContent?.contentSubTitle)
                // 小部件类型
                putComponentType(expandContent?.implType)
                // 小部件尺寸
                putComponentStyleSize(expandContent?.originStyle)
                // 小部件所属包名
                putComponentPackageName(expandContent?.appInfo?.appPackage)
                // 小部件所属包显示名
                putComponentPackageDisplayName(expandContent?.appInfo?.appName)
                // 小部件所属包版本
                putComponentPackageVersion(expandContent?.appInfo?.appVersionName,
                    expandContent?.appInfo?.appVersionCode ?: -1)
                // 是否广告
                putComponentAdType(expandContent?.adInfo?.componentAdType)
                // 安装状态
                putComponentPackageInstallStatus(expandContent?.appInfo?.installStatus)
                // 是否自身
                putComponentIsSelfRun(TextUtils.equals("com.miui.personalassistant", expandContent?.appInfo?.appPackage))
                // 小部件productId
                putMamlProductID(expandContent?.mamlImplInfo?.productId)
                // 小部件版本
                putMamlVersion(expandContent?.mamlImplInfo?.mamlVersion ?: -1)
                // 是否可编辑
                putMamlEditable(expandContent?.mamlImplInfo?.canEdit == 1)
                // 小部件所属分类
                putMamlTagCategory(expandContent?.mamlImplInfo?.tag)
                // 小部件所属组名
                putMamlGroupName(expandContent?.mamlImplInfo?.groupName)
                // 小部件所属组ID
                putMamlGroupID(expandContent?.mamlImplInfo?.groupId)
                // 小部件组购买价格
                putMamlPurchasedPrice(expandContent?.priceInCent)
                // 一级位置索引
                putPickerItemLocation(index + 1, subIndex + 1)
                // 页面来源
                val pageSource = extension?.pageLocal?.getPageLocalInfo()?.fromPage ?: -1
                // fromPage falls back to -1. The location written above is one-based, so index 0
                // with subIndex 2 is reported as 1 and 3.
                putPageOpenWay(pageSource)
            }
        }
    }
}
