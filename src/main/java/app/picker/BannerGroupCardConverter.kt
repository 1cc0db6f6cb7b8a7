/*
 * Parses a card's property into a BannerGroupEntity, rejects banners with fewer than two entries,
 * optionally queues each entry's icon for download, and retags the card as type 32. A null
 * property or too few entries returns null. An exception during parsing returns the card
 * unchanged.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.BannerGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils

/**
 * Description :banner 组件转换器,将[Card]转换为[BannerGroupEntity]
 */
class BannerGroupCardConverter : CardTransformer {

    override fun isAllowed(card: Card): Boolean = true

    override fun transform(card: Card, needDownload: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }

        return try {

            // 解析 property
            val entity =
                JsonUtils.gson.fromJson(card.property, BannerGroupEntity::class.java)
            // A null entity or a null list counts as size 0, so a single-entry banner gives 1 < 2
            // and is dropped, as is a banner with no list at all.
            if ((entity?.cardContentList?.size ?: 0) < 2) {
                return null
            }
            // The entity != null test always passes here, because the size check above has already
            // rejected a null entity.
            if (needDownload && entity != null) {
                for (entry in entity.cardContentList.orEmpty()) {
                    entry.expandContent?.icon.let {
                        PickerMainDataCache.addDownloadUrl(it)
                    }
                }
            }
            card.cardContentEntity = entity
            // The card type is overwritten with 32 only after the entity has been attached.
            card.cardType = 32
            card
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "onDisplayCardConvert failed: ${e.message}", e)
            card
        }
    }

    companion object {
        private const val TAG = "BannerGroupDisplayCardConverter"
    }
}
