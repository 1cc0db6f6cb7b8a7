/*
 * Parses a card's property into a SmallBannerEntity and attaches it to the card, queuing the
 * banner's light and dark pictures for download when warm is true. Only a null property returns
 * null; every other path returns the same card instance.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.SmallBannerEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.GsonUtil

class SmallBannerDisplayCardConverter : CardTransformer {
    /**
     * Always true, whatever the card holds.
     */
    override fun isAllowed(card: Card): Boolean {
        return true
    }

    override fun transform(card: Card, warm: Boolean): Card? {
        if (card.property == null) {
            Log.e(
                "SmallBannerDisplayCardConverter", "onDisplayCardConvert: card.property is null")
            return null
        }
        try {
            val entity = GsonUtil.gson.fromJson(
                card.property,
                SmallBannerEntity::class.java
            )
            // Downloads are queued only on a warm pass and only if parsing produced an entity.
            if (warm && entity != null) {
                PickerMainDataCache.addDownloadUrl(entity.lightPicture)
                PickerMainDataCache.addDownloadUrl(entity.darkPicture)
            }
            // Whatever fromJson returned, including null, replaces the card's content entity.
            card.cardContentEntity = entity
        } catch (e: Exception) {
            // A parse exception is logged and the card is still returned, with cardContentEntity
            // left as it was before this call.
            Log.e("SmallBannerDisplayCardConverter", "onDisplayCardConvert failed", e)
        }
        // 默认返回原对象
        return card
    }
}
