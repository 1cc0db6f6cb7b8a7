/*
 * Converts a suit display card: it retypes the card to 30, parses the property into a SuitEntity,
 * optionally queues its light and dark pictures, and clears showPayLogo when any content item
 * costs nothing. Exceptions are logged and the card is still returned.
 */
package app.picker.convert

import android.util.Log
import app.picker.converter.CardConverter
import com.miui.personalassistant.picker.bean.cards.SuitEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils

/**
 * 类说明：套件展示卡
 *
 */
class SuitDisplayCardConverter : CardConverter {

    companion object {
        private const val TAG = "SuitDisplayCardConverter"
    }

    override fun supports(card: Card): Boolean {
        return true
    }

    override fun convert(card: Card, cache: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }

        try {
            // Set before parsing, so the card keeps type 30 even when a later step throws.
            card.cardType = 30
            val entity = JsonUtils.gson.fromJson(card.property, SuitEntity::class.java)
            if (cache && entity != null) {
                PickerMainDataCache.addDownloadUrl(entity.lightPicture)
                PickerMainDataCache.addDownloadUrl(entity.darkPicture)
            }
            // A missing list, expandContent or priceInCent throws here. For item prices 0 and 500,
            // showPayLogo becomes false, while all-positive prices leave the parsed value as it
            // was.
            entity!!.cardContentList!!.forEach { cardContentEntity ->
                if (cardContentEntity.expandContent?.priceInCent!! <= 0) {
                    entity!!.showPayLogo = false
                }
            }
            card.cardContentEntity = entity
            return card
        } catch (e: Exception) {
            Log.e(TAG, "onDisplayCardConvert failed: ${e.message}", e)
        }
        return card
    }
}
