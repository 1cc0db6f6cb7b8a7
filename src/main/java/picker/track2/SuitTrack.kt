/*
 * Tracks suit cards and picks tips from the hosting fragment. The fun-home and order fragments
 * each have their own exposure and click tips, and any other fragment gets none. createForCard
 * builds a new SuitTrack for the same fragment and fills it from a card. Group fields come from
 * the first content item, and the group name comes from the suit title.
 */
package picker.track2

import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFunFragment
import com.miui.personalassistant.picker.business.order.PickerOrderFragment
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.fragment.BasicFragment

class SuitTrack(val pageType: BasicFragment) : ComponentTrack() {

    override fun onExposureTrack() {
        when (pageType) {
            is PickerHomeFunFragment -> putTip("603.30.1.1.24038")
            is PickerOrderFragment -> putTip("603.31.1.1.24041")
        }
    }

    override fun onClickTrack() {
        when (pageType) {
            is PickerHomeFunFragment -> putTip("603.30.1.1.24039")
            is PickerOrderFragment -> putTip("603.31.1.1.24042")
        }
    }

    /**
     * Returns a new instance that carries over only the fragment. Parameters already set on this
     * receiver are not copied. The location is always written, one-based.
     */
    fun createForCard(index: Int, subIndex: Int, card: Card?): SuitTrack {
        return SuitTrack(pageType).apply {
            // 卡片通用字段
            if (pageType is PickerHomeFunFragment) {
                // 卡片ID、类型与标题
                putCardID(card?.cardUuid)
                putCardType(card?.cardType ?: -1)
                val pageTitle = (card?.cardContentEntity as? SuitEntity)?.title
                putCardTitle(pageTitle)
            }
            // 小部件所属组ID与组名
            val content = card?.cardContentEntity
            // Group ID, name and price are written only for a SuitEntity with a non-empty content
            // list. The checks here make the !! below non-null.
            if (content is SuitEntity && !content.cardContentList.isNullOrEmpty()) {
                val expandContent = content.cardContentList!![0].expandContent
                putMamlGroupID(expandContent?.groupId)
                // The group name is the suit's own title, not a field of expandContent.
                val groupName = content.title
                putMamlGroupName(groupName)
                // 小部件组购买价格
                putMamlPurchasedPrice(content.cardContentList!![0].expandContent?.priceInCent)
            }
            // 一级位置索引
            putPickerItemLocation(index + 1, subIndex + 1)
        }
    }
}
