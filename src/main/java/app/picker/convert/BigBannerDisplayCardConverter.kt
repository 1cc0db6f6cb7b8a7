/*
 * Parses a card's JSON into a big banner entity and copies the first entry's red point into it,
 * along with whether RedPointHelper says to show that point. It also converts the title and
 * subtitle color strings to ints and attaches the entity to the card. The light and dark pictures
 * are queued for download only when caching is requested. A missing property or a null parse
 * result gives null, and a thrown exception returns the card without the entity attached.
 */
package app.picker.convert

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.picker.util.PickerViewUtils
import com.miui.personalassistant.picker.util.RedPointHelper
import com.miui.personalassistant.utils.JsonUtils
import app.picker.converter.CardConverter

class BigBannerDisplayCardConverter : CardConverter {
    companion object {
        private const val TAG = "BigBannerDisplayCardConverter"
    }

    override fun canConvert(card: Card): Boolean {
        return false
    }

    override fun convert(card: Card, needCache: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }
        return try {
            val entity = JsonUtils.gson.fromJson(card.property, BigBannerEntity::class.java)
            if (entity == null) {
                Log.e(
                    TAG,
                    "onDisplayCardConvert: card.property convert to entity fail: entity == null"
                )
                return null
            }
            val cardContentList = entity.cardContentList
            if (!cardContentList.isNullOrEmpty()) {
                // Only the first entry's red point is used. A null first entry or expandContent
                // leaves hasRedPoint and redPoint as parsed.
                cardContentList[0]?.expandContent?.let {
                    val redPoint = it.redPoint
                    val hasRedPoint = RedPointHelper.shouldShowRedPoint(
                        redPoint?.id
                    )
                    entity.hasRedPoint = hasRedPoint
                    entity.redPoint = redPoint
                }
            }
            // Absent color strings are passed to parseColorString as null, and whatever it returns
            // is stored.
            val titleColorInt = PickerViewUtils.parseColorString(entity.titleColor)
            val subTitleColorInt = PickerViewUtils.parseColorString(entity.subtitleColor)
            entity.titleColorInt = titleColorInt
            entity.subTitleColorInt = subTitleColorInt
            if (needCache) {
                PickerMainDataCache.addDownloadUrl(entity.lightPicture)
                PickerMainDataCache.addDownloadUrl(entity.darkPicture)
            }
            card.cardContentEntity = entity
            card
        } catch (e: Exception) {
            Log.e(TAG, "onDisplayCardConvert failed", e)
            card
        }
    }
}
