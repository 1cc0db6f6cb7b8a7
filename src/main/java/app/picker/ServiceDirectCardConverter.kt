/*
 * Accepts only cards whose cardType is 15, parses the property into a RegularWidgetEntity and then
 * retypes the card to 37. When warm is true, it queues image downloads for every content item. Any
 * failed check or exception returns null, so a rejected card never comes back half converted.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.GsonUtil

class ServiceDirectCardConverter : CardTransformer {
   /**
    * Always false, whatever the card holds.
    */
   override fun isAllowed(card: Card): Boolean {
       return false
   }

   override fun transform(card: Card, warm: Boolean): Card? {
       try {
            // 1. 验证cardType
            if (card.cardType != 15) {
                Log.w("ServiceDirectCardConverter", 
                       "Invalid cardType: ${card.cardType}, expected: 15")
                return null
            }

            // 2. 解析property为RegularWidgetEntity
            val entity = GsonUtil.gson.fromJson(
                card.property, RegularWidgetEntity::class.java
            )

            // 3. 验证数据完整性
            val contentList = entity?.cardContentList
            // At least two content items are needed; for example, a list of size 1 or a null
            // entity (size logged as null) rejects the card before any download is queued.
            if (contentList == null || contentList.size < 2) {
                Log.w("ServiceDirectCardConverter", 
                       "Invalid cardContentList size: ${contentList?.size}, expected at least 2")
                return null
            }

            // 4. 预热处理（如果需要）
            if (warm && entity != null) {
                // Each content item with an expandContent queues both its light and dark picture
                // URLs, so N items queue up to 2N URLs.
                entity.cardContentList?.forEach { content ->
                    content.expandContent?.let { expandContent ->
                        PickerMainDataCache.addDownloadUrl(expandContent.lightPicture)
                        PickerMainDataCache.addDownloadUrl(expandContent.darkPicture)
                    }
                }
            }

            // 5. 设置卡片内容并修改cardType
            card.cardContentEntity = entity
            // The type is changed only after all checks pass; a card rejected earlier keeps
            // cardType 15.
            card.cardType = 37

            return card
        } catch (e: Exception) {
            // Parse errors and any other exception return null, not the original card.
            Log.e("ServiceDirectCardConverter", "Error converting SERVICE_DIRECT_CARD", e)
            return null
        }
   }
}
