/*
 * Parses a card's JSON property into a SearchAppEntity, fills in a locally cached app icon for the
 * first content item and stores the entity on the card. A missing property or a null parse result
 * returns null. If parsing throws, the original card comes back without a content entity.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.AppIconCache
import com.miui.personalassistant.utils.GsonUtil

class SearchAppCardConverter : CardTransformer {
    /**
     * Always false, whatever the card holds.
     */
    override fun isAllowed(card: Card): Boolean {
        return false
    }

    override fun transform(card: Card, warm: Boolean): Card? {
        val property = card.property
        if (property == null) {
            Log.e("SearchAppCardConverter", "convert failed: card.property is null")
            return null
        }

        return try {
            val entity = GsonUtil.gson.fromJson(
                property,
                SearchAppEntity::class.java
            )

            if (entity == null) {
                Log.e("SearchAppCardConverter", "convert failed: entity == null")
                return null
            }

            val contentList = entity.cardContentList
            if (contentList != null && contentList.isNotEmpty()) {
                // Only the first item of cardContentList gets an icon; later items are left
                // exactly as parsed.
                val content = contentList[0]
                val contentEntity = content.expandContent
                if (contentEntity != null) {
                    val appPackage = contentEntity.appPackage
                    // A null or empty package skips the AppIconCache lookup, so localAppIcon keeps
                    // its parsed value.
                    if (!appPackage.isNullOrEmpty()) {
                        val appIcon = AppIconCache.getAppIcon(appPackage)
                        contentEntity.localAppIcon = appIcon
                    }
                }
            }

            card.cardContentEntity = entity
            card
        } catch (e: Exception) {
            // Unlike the null paths above, an exception still yields the card, with
            // cardContentEntity left as it was before this call.
            Log.e("SearchAppCardConverter", "onDisplayCardConvert failed", e)
            card
        }
    }
}
