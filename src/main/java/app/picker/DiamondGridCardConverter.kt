/*
 * Accepts only cards of type 14, parses their property into a DiamondGridEntity, keeps just the
 * first two content items in a new entity, optionally queues their icons, and retags the card as
 * type 36. A wrong type, a missing property or fewer than two items returns null. Any exception
 * also returns null, so callers never get a half-converted card back from here.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.DiamondGridEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils

/**
 * 钻石组件卡片转换器
 * 处理 NAVIGATE_BAR_FOUR_ONE_CARD (14) 类型卡片
 */
class DiamondGridCardConverter : CardTransformer {

    override fun isAllowed(card: Card): Boolean = false

    override fun transform(card: Card, needDownload: Boolean): Card? {
        return try {
            // 校验卡片类型
            if (card.cardType != 14) {
                Log.w(
                    TAG,
                    "Invalid cardType: ${card.cardType}, expected: 14"
                )
                return null
            }

            Log.i(TAG, "Converting NAVIGATE_BAR_FOUR_ONE_CARD")

            // 解析 property 为 DiamondGridEntity
            val diamondEntity = card.property?.let {
                // A null property skips parsing and leaves diamondEntity null, which the size
                // check below then rejects.
                JsonUtils.gson.fromJson(it, DiamondGridEntity::class.java)
            }

            val originalContentList = diamondEntity?.cardContentList

            // 校验列表大小
            if (originalContentList == null || originalContentList.size < 2) {
                Log.w(
                    TAG,
                    "Invalid cardContentList size: ${originalContentList?.size}, expected at least 2"
                )
                return null
            }

            // 创建新的实体对象，取前2个item
            val newDiamondEntity = DiamondGridEntity()
            // Only items 0 and 1 are kept, so a list of four becomes two. The parsed entity itself
            // is never attached to the card.
            newDiamondEntity.cardContentList = listOf(
                originalContentList[0],
                originalContentList[1]
            )

            if (needDownload) {
                newDiamondEntity.cardContentList?.forEach { contentEntity ->
                    contentEntity.expandContent?.icon?.let {
                        // Null icons are filtered out before anything is queued.
                        PickerMainDataCache.addDownloadUrl(it)
                    }
                }
            }

            // 设置到 Card
            card.cardContentEntity = newDiamondEntity
            // The type changes from 14 to 36 only once the trimmed entity is in place.
            card.cardType = 36

            Log.i(TAG, "Successfully converted to DIAMOND_GRID with 2 items")

            card
        } catch (e: Exception) {
            Log.e(TAG, "Error converting NAVIGATE_BAR_FOUR_ONE_CARD", e)
            // Failures return null here rather than the unchanged card.
            null
        }
    }

    companion object {
        private const val TAG = "DiamondGridConverter"
    }
}
