/*
 * Turns a type 16 card into a type 38 card by parsing its property JSON into a RegularWidgetEntity
 * and attaching it. With forceDownload set, it queues each content entry's icon and light and dark
 * pictures in PickerMainDataCache. A wrong type, an empty content list or any exception gives null
 * instead of a card.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.utils.JsonUtils

class QuickFunctionCardConverter : CardTransformer {

    override fun isAllowed(card: Card): Boolean {
        return false
    }

    override fun transform(card: Card, forceDownload: Boolean): Card? {
        try {
            if (card.cardType != 16) {
                Log.w("QuickFunctionCardConverter", "Invalid cardType: ${card.cardType}, expected: 16")
                return null
            }
            val entity = JsonUtils.gson.fromJson(card.property, RegularWidgetEntity::class.java)
            // The safe call also makes a null entity count as empty, so no null entity reaches the
            // code below.
            if (entity?.cardContentList.isNullOrEmpty()) {
                Log.w("QuickFunctionCardConverter", "Invalid cardContentList: empty or null")
                return null
            }
            if (forceDownload && entity != null) {
                entity.cardContentList?.forEach {
                    val expandContent = it.expandContent
                    if (expandContent != null) {
                        PickerMainDataCache.addDownloadUrl(expandContent.contentIcon)
                        PickerMainDataCache.addDownloadUrl(expandContent.lightPicture)
                        PickerMainDataCache.addDownloadUrl(expandContent.darkPicture)
                    }
                }
            }
            // The card is changed in place and returned, so the caller's reference carries the new
            // entity and type 38.
            card.cardContentEntity = entity
            card.cardType = 38
            return card
        } catch (e: Exception) {
            Log.e("QuickFunctionCardConverter", "Error converting INSTANT_GROUP_CARD", e)
            return null
        }
    }
}
