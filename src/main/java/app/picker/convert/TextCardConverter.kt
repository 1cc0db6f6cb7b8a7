/*
 * Parses a card's property into a TextEntity, attaches it to the card and retypes the card; a null
 * property or a parse exception returns null instead.
 */
package app.picker.convert

import android.util.Log
import app.picker.converter.CardConverter
import com.miui.personalassistant.picker.bean.cards.TextEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.JsonUtils

/**
 * 类说明：文字列表卡片
 *
 */
class TextCardConverter : CardConverter {

    companion object {
        private const val TAG = "TextCardConverter"
    }

    override fun supports(card: Card): Boolean {
       return false
    }

    override fun convert(card: Card, cache: Boolean): Card? {
        if (card.property == null) {
            Log.w(TAG, "property is null.")
            return null
        }
        
        // 解析失败时返回 null
        val entity: Any? = try {
            JsonUtils.gson.fromJson(card.property, TextEntity::class.java);
        } catch (e: Exception) {
            Log.e(TAG, "parse property error !")
            return null
        }
        
        card.cardContentEntity = entity
        // The type becomes 29 once parsing succeeded.
        card.cardType = 29
        return card
    }
}
