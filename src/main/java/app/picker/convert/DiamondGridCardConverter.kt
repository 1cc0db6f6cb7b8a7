/*
 * Takes a card of type 14 whose JSON holds a diamond grid entity and copies its first two entries
 * into a fresh entity. It optionally queues their icon URLs and retags the card as type 36. A
 * wrong type, a short list or any exception yields null, so a card is only returned after every
 * step has run.
 */
package app.picker.convert

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.DiamondGridEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils
import app.picker.converter.CardConverter

/**
 * 钻石网格卡片转换器
 * 处理 CardType.NAVIGATE_BAR_FOUR_ONE_CARD
 * 取前 2 个 item 转换为 DiamondGridEntity
 */
class DiamondGridCardConverter : CardConverter {
    companion object {
        private const val TAG = "DiamondGridConverter"
    }

    override fun canConvert(card: Card): Boolean {
        return false
    }

    override fun convert(card: Card, cacheImages: Boolean): Card? {
        return try {
            // The type is checked before parsing, so a card of another type is rejected without
            // reading its property.
            if (card.cardType != 14) {
                Log.w(
                    TAG,
                    "Invalid cardType: ${card.cardType}, expected: 14"
                )
                return null
            }

            Log.i(TAG, "Converting NAVIGATE_BAR_FOUR_ONE_CARD")
            val entity =
                JsonUtils.gson.fromJson(card.property, DiamondGridEntity::class.java)
            // 取前 2 个 item
            val items = entity?.cardContentList
            if (items != null && items.size >= 2) {
                // A new entity is built rather than trimming the parsed one, so other parsed
                // fields are dropped; e.g. five entries give a list of just items 0 and 1.
                val diamondGridEntity = DiamondGridEntity().apply {
                    cardContentList = listOf(items[0], items[1])
                }
                // 缓存图片 URL
                if (cacheImages) {
                    // Entries without an icon are skipped rather than queued as null.
                    diamondGridEntity.cardContentList?.forEach { item ->
                        item.expandContent?.icon?.let(
                            PickerMainDataCache::addDownloadUrl
                        )
                    }
                }
                card.cardContentEntity = diamondGridEntity
                card.cardType = 36 // 改为 DIAMOND_GRID
                Log.i(TAG, "Successfully converted to DIAMOND_GRID with 2 items")
                return card
            } else {
                Log.w(
                    TAG,
                    "Invalid cardContentList size: ${items?.size}, expected at least 2"
                )
                return null
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error converting NAVIGATE_BAR_FOUR_ONE_CARD", e)
            return null
        }
    }
}
