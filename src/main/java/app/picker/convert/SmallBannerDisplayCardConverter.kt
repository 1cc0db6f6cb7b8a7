/*
 * Parses a card's property into a SmallBannerEntity, attaches it to the card and, when cache is
 * true, queues the banner's light and dark picture URLs in PickerMainDataCache; the card's type is
 * left unchanged.
 */
package app.picker.convert

import android.util.Log
import app.picker.converter.CardConverter
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils

class SmallBannerDisplayCardConverter : CardConverter {

    companion object {
        private const val TAG = "SmallBannerDisplayCardConverter"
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
            val entity: SmallBannerEntity? =
                JsonUtils.gson.fromJson(card.property, SmallBannerEntity::class.java)
            if (cache && entity != null) {
                PickerMainDataCache.addDownloadUrl(entity.lightPicture)
                PickerMainDataCache.addDownloadUrl(entity.darkPicture)
            }
            card.cardContentEntity = entity
            return card
        } catch (e: Exception) {
            Log.e(TAG, "onDisplayCardConvert failed", e)
        }
        // Reached only when parsing or caching threw: the card comes back with its
        // cardContentEntity untouched, whereas a null property returns null.
        return card
    }
}
