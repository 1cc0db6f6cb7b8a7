/*
 * Parses a card's JSON into an image entity and derives a width to height ratio from its first
 * expand entry. It then tags the card with getCardType and optionally queues that entry's picture
 * for download. A missing property gives null, but a parse failure still returns the card, with
 * cardContentEntity set to null.
 */
package app.picker.convert

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.ImageEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils
import app.picker.converter.CardConverter

open class ImageCardConverter : CardConverter {
    companion object {
        private const val TAG = "ImageCardConverter"
    }

    override fun canConvert(card: Card): Boolean {
        return false
    }

    override fun convert(card: Card, needCache: Boolean): Card? {
        var entity: ImageEntity? = null
        if (card.property == null) {
            Log.w(TAG, "property is null.")
            return null
        }

        try {
            val gson = JsonUtils.gson
            // A parse error is logged without the exception and leaves entity null, which still
            // flows on to the assignments below.
            entity = gson?.fromJson(card.property, ImageEntity::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "parse property error !")
        }
        if (entity != null) {
            // The ratio stays 0 unless both sides are positive; e.g. 1080 by 720 gives 1.5, while
            // 1080 by 0 gives 0 with no division.
            var ratio = 0f
            val imageExpandEntity = entity.firstExpandEntity()
            if (imageExpandEntity != null) {
                val width = imageExpandEntity.width
                val height = imageExpandEntity.height
                Log.i(TAG, "image width = $width, height = $height")
                if (width > 0 && height > 0) {
                    ratio = width.toFloat() / height
                }
            }
            entity.ratio = ratio
        }
        card.cardContentEntity = entity
        card.cardType = getCardType()
        if (needCache && entity != null) {
            val firstExpandEntity = entity.firstExpandEntity()
            firstExpandEntity?.let { PickerMainDataCache.addDownloadUrl(it.picture) }
        }
        return card
    }

    /**
     * Subclasses override this to tag the card with another type; the base value is 28.
     */
    open fun getCardType(): Int {
        return 28
    }
}
