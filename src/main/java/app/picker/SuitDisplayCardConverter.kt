/*
 * Parses a card's property into a SuitEntity, sets cardType to 30 and attaches the entity. A warm
 * pass queues its light and dark pictures, and the pay logo is hidden when any item's price is
 * zero or below. Only a null property returns null; all other paths return the card.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.GsonUtil

class SuitDisplayCardConverter : CardTransformer {
    /**
     * Always true, whatever the card holds.
     */
    override fun isAllowed(card: Card): Boolean {
        return true
    }

    override fun transform(card: Card, warm: Boolean): Card? {
        if (card.property == null) {
            Log.e("SuitDisplayCardConverter", "onDisplayCardConvert: card.property is null")
            return null
        }
        try {
            // Set before parsing, so even when a later step throws, the returned card already has
            // cardType 30.
            card.cardType = 30
            val suitEntity = GsonUtil.gson.fromJson(
                card.property,
                SuitEntity::class.java
            )

            if (warm && suitEntity != null) {
                PickerMainDataCache.addDownloadUrl(suitEntity.lightPicture)
                PickerMainDataCache.addDownloadUrl(suitEntity.darkPicture)
            }

            // 遍历 contentEntityList，检查每个 expandContent.price 是否小于等于 0
            val contentEntityList = suitEntity!!.cardContentList!!
            for (contentEntity in contentEntityList) {
                val expandContent = contentEntity.expandContent
                // One non-positive price is enough. For example, prices 100, 0 and 250 turn
                // isShowPayLogo off; the flag is never turned back on.
                if (expandContent?.priceInCent!! <= 0) {
                    suitEntity.isShowPayLogo = false
                }
            }

            card.cardContentEntity = suitEntity
        } catch (e: Exception) {
           Log.e("SuitDisplayCardConverter", "onDisplayCardConvert failed: " + e.message, e)
        }
        // 默认返回原对象
        return card
    }
}
