/*
 * Parses a card's property into a BigBannerEntity, takes the red-point state from the first
 * content item, converts the title and subtitle color strings to ints, and optionally queues the
 * light and dark pictures for download. A null property or a null parse result gives null, and an
 * exception returns the card unchanged. The card type is left as it was.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.BigBannerEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.picker.util.HyperMaterialUtil
import com.miui.personalassistant.picker.util.RedPointHelper
import com.miui.personalassistant.utils.JsonUtils

/**
 * Description
 * 大 banner 组件转换器,将[Card]转换为[BigBannerEntity]
 */
class BigBannerCardConverter : CardTransformer {

    override fun isAllowed(card: Card): Boolean = false

    override fun transform(card: Card, needDownload: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }

        return try {
            val entity = JsonUtils.gson.fromJson(card.property, BigBannerEntity::class.java)
            if (entity == null) {
                Log.e(
                    TAG, "onDisplayCardConvert: card.property convert to entity fail: " +
                            "entity == null"
                )
                return null
            }

            // First, handle red point
            entity.cardContentList?.takeIf {
                it.isNotEmpty()
            }?.get(0)?.expandContent?.let { expandContent ->
                val redPoint = expandContent.redPoint
                // RedPointHelper decides from the red point's id, which may be null, whether the
                // dot is shown.
                entity.hasRedPoint = RedPointHelper.shouldShowRedPoint(redPoint?.id)
                entity.redPoint = redPoint
            }

            // The parsed int colors are stored next to the original color strings on the same
            // entity.
            val titleColorInt = HyperMaterialUtil.parseColorSafely(entity.titleColor)
            val subTitleColorInt = HyperMaterialUtil.parseColorSafely(entity.subtitleColor)
            entity.titleColorInt = titleColorInt
            entity.subTitleColorInt = subTitleColorInt

            // Both the light and the dark picture URLs are queued, so each theme has its image.
            if (needDownload) {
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

    companion object {
        private const val TAG = "BigBannerDisplayCardConverter"
    }
}
