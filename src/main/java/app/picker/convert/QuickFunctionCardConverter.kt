/*
 * Accepts only cards of type 16 and parses their JSON into a regular widget entity. It optionally
 * queues each entry's content icon, light picture and dark picture for download, then attaches the
 * entity and retags the card as type 38. A wrong type, a missing or empty entry list, or any
 * exception yields null.
 */
package app.picker.convert

import android.util.Log
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils
import app.picker.converter.CardConverter

/**
 * 快捷功能卡片转换器
 * 
 * 功能：将 INSTANT_GROUP_CARD 数据转换为展示用的 RegularWidgetEntity
 */
class QuickFunctionCardConverter : CardConverter {
    companion object {
        private const val TAG = "QuickFunctionCardConverter"
    }
    
    override fun canConvert(card: Card): Boolean {
        return false
    }

    override fun convert(card: Card, needCache: Boolean): Card? {
        return try {
            // The type check comes first, so a card of another type is rejected before its
            // property is parsed.
            if (card.cardType != 16) {
                Log.w(TAG, "Invalid cardType: ${card.cardType}, expected: 16")
                return null
            }

            val gson = JsonUtils.gson
            val entity = gson.fromJson(
                card.property,
                RegularWidgetEntity::class.java
            )
            
            // 容错：若缺少内容列表，则直接返回 null，避免空指针
            if (entity?.cardContentList?.isNotEmpty() != true) {
                Log.w(TAG, "Invalid cardContentList: empty or null")
                return null
            }
            
            if (needCache) {
                // Entries without expandContent are skipped. Null image fields are passed to
                // addDownloadUrl as they are, each independently of the others.
                entity.cardContentList?.forEach { it ->
                    it.expandContent?.let {
                        PickerMainDataCache.addDownloadUrl(it.contentIcon)
                        PickerMainDataCache.addDownloadUrl(it.lightPicture)
                        PickerMainDataCache.addDownloadUrl(it.darkPicture)
                    }
                }
            }

            // 挂载内容并设置卡片类型
            card.cardContentEntity = entity
            card.cardType = 38
            card
        } catch (e: Exception) {
            Log.e(TAG, "Error converting INSTANT_GROUP_CARD", e)
            null
        }
    }
}
