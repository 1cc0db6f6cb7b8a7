/*
 * Validates a card whose cardType is 15, parses its property into a RegularWidgetEntity with Gson,
 * and on success attaches the entity and retypes the card to 37. With cache set, the light and
 * dark picture URLs of every content item are queued in PickerMainDataCache. Any rejection or
 * thrown exception yields null instead of a card.
 */
package app.picker.convert

import android.util.Log
import app.picker.converter.CardConverter
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils

/**
 * 服务直达卡转换器
 * 负责将 Card 对象的 property 转换为 RegularWidgetEntity，并验证数据有效性
 */
class ServiceDirectCardConverter : CardConverter {

    companion object {
        private const val TAG = "ServiceDirectCardConverter"
    }

    override fun supports(card: Card): Boolean {
        return false
    }

    /**
     * The card is changed in place and the same instance returned: a property listing 1 content
     * item gives null, while one listing 3 items comes back with the entity attached and type 37.
     */
    override fun convert(card: Card, cache: Boolean): Card? {
        return try {
            // 1. 检查 cardType
            if (card.cardType != 15) {
                Log.w(TAG, "Invalid cardType: ${card.cardType}, expected: 15")
                return null
            }

            // 2. 将 property 转换为 RegularWidgetEntity
            val entity = JsonUtils.gson.fromJson(card.property, RegularWidgetEntity::class.java)
            val cardContentList = entity?.cardContentList

            // 3. 验证 cardContentList 数量（至少 2 个）
            if (cardContentList == null || cardContentList.size < 2) {
                Log.w(TAG, "Invalid cardContentList size: ${cardContentList?.size}, expected at least 2")
                return null
            }

            // 4. 添加下载 URL 到缓存
            if (cache && entity != null) {
                entity.cardContentList?.forEach { cardContent ->
                    cardContent.expandContent?.let { expandContent ->
                        PickerMainDataCache.addDownloadUrl(expandContent.lightPicture)
                        PickerMainDataCache.addDownloadUrl(expandContent.darkPicture)
                    }
                }
            }

            // 5. 将转换后的 entity 设置到 card 中
            card.cardContentEntity = entity
            // Set only after every check has passed, so a rejected card object still carries type
            // 15.
            card.cardType = 37
            
            card
        } catch (e: Exception) {
            Log.e(TAG, "Error converting SERVICE_DIRECT_CARD", e)
            null
        }
    }
}
