/*
 * Parses a card's property into an ImageEntity, computes the width-to-height ratio from its first
 * expand entity, sets the card type from getCardType, and optionally queues the picture for
 * download. A null property returns null. A parse failure is only logged, and the card is still
 * returned with a null cardContentEntity and the type set. transform is final, so subclasses
 * change only the card type.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.ImageEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils

/**
 * 图片类型组件的Display转换器
 */
open class ImageCardConverter : CardTransformer {

    final override fun isAllowed(card: Card): Boolean = false

    final override fun transform(card: Card, needDownload: Boolean): Card? {
        if (card.property == null) {
            Log.w(TAG, "property is null.")
            return null
        }

        var imageEntity: ImageEntity? = null
        try {
            imageEntity =
                JsonUtils.gson.fromJson(card.property, ImageEntity::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "parse property error !")
        }
        if (imageEntity != null) {
            val expandEntity = imageEntity.firstExpandEntity()
            var width = 0
            var height = 0
            var ratio = 0f
            if (expandEntity != null) {
                width = expandEntity.width
                height = expandEntity.height
                Log.i(TAG, "image width = $width, height = $height")
                // For example, 1080 by 540 gives 2.0. A zero or negative side gives 0f, and so
                // does a missing expand entity.
                ratio = if (width > 0 && height > 0) {
                    width / height.toFloat()
                } else {
                    0f
                }
            }
            imageEntity.ratio = ratio
        }
        // This assignment happens even when parsing failed, which clears any previous content
        // entity.
        card.cardContentEntity = imageEntity
        card.cardType = getCardType()
        if (needDownload && imageEntity != null) {
            val expandEntity = imageEntity.firstExpandEntity()
            if (expandEntity != null) {
                PickerMainDataCache.addDownloadUrl(expandEntity.picture)
            }
        }
        return card
    }

    /**
     * Returns 28 by default. Subclasses override it to retag the cards they convert.
     */
    open fun getCardType(): Int = 28

    companion object {
        private const val TAG = "ImageCardConverter"
    }
}
