/*
 * Parses a card's JSON into a banner group entity and keeps it only when it holds at least two
 * entries. It then optionally queues each entry's icon URL for download and retags the card as
 * type 32.
 */
package app.picker.convert

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.BannerGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils
import app.picker.converter.CardConverter

class BannerGroupDisplayCardConverter : CardConverter {
    companion object {
        private const val TAG = "BannerGroupDisplayCardConverter"
    }

    override fun canConvert(card: Card): Boolean {
        return true
    }

    override fun convert(card: Card, needCache: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }
        try {
            val gson = JsonUtils.gson
            val entity = gson.fromJson(card.property, BannerGroupEntity::class.java)
            // A null entity or list counts as size 0, and a single entry is rejected too, e.g.
            // size 1 is below 2 and gives null.
            if ((entity?.cardContentList?.size ?: 0) < 2) {
                return null
            }
            if (needCache) {
                entity?.cardContentList
                    ?.forEach { PickerMainDataCache.addDownloadUrl(it.expandContent?.icon) }
            }
            card.cardContentEntity = entity
            card.cardType = 32
        } catch (e: Exception) {
            // Exceptions can only come before the assignments, so the card is returned with
            // content and type untouched by this call.
            Log.e(TAG, "onDisplayCardConvert failed: " + e.message, e)
        }
        return card
    }
}
