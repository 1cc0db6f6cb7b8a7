/*
 * Turns a card's JSON property into an app group entity, fills each entry's widget count text and
 * local app icon, optionally queues the remote icon URLs for download, and stores the entity on
 * the card. fillWidgetCountDesc is also callable statically, so count text can be filled on an
 * entity parsed elsewhere. convert returns null when the property is missing or parses to no
 * entries, and returns the card without a new entity when a step throws.
 */
package app.picker.convert

import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.picker.util.AppIconCache
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.utils.JsonUtils
import app.picker.converter.CardConverter

// card.property -> 卡片数据
class AppGroupDisplayCardConverter : CardConverter {
    companion object {
        private const val TAG = "AppGroupDisplayCardConverter"

        @JvmStatic
        fun fillWidgetCountDesc(content: AppGroupEntity) {
            val resources = PAApplication.instance.resources
            content.cardContentList!!.forEach {
                // A missing or negative count becomes 0 before the plural lookup, e.g. -3 gives 0
                // while 5 stays 5.
                val count = maxOf(it.expandContent?.appWidgetCount ?: 0, 0)
                // If resources are unavailable the description falls back to an empty string.
                val countDesc = resources?.getQuantityString(
                    R.plurals.pa_picker_app_list_widget_count,
                    count,
                    count
                ) ?: ""
                it.expandContent?.widgetCountDesc = countDesc
            }
        }
    }

    override fun canConvert(card: Card): Boolean {
        return false
    }

    override fun convert(card: Card, needCache: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }
        try {
            val gson = JsonUtils.gson
            val content = gson.fromJson(card.property, AppGroupEntity::class.java)
            // An empty entry list is treated like a failed parse, so the non-null assertions
            // further on only see a filled list.
            if (content == null || CommonUtils.isListEmpty(content.cardContentList)) {
                Log.e(
                    TAG,
                    "onDisplayCardConvert: card.property convert to entity fail, content == null"
                )
                return null
            }
            fillWidgetCountDesc(content)
            content.cardContentList?.forEach {
                // A missing package name is looked up as an empty string instead of null.
                it.expandContent?.let { expandEntity ->
                    expandEntity.localAppIcon =
                        AppIconCache.getAppIcon(expandEntity.appPackage ?: "")
                }
            }
            if (needCache && !CommonUtils.isListEmpty(content.cardContentList)) {
                content.cardContentList!!.forEach {
                    PickerMainDataCache.addDownloadUrl(it.expandContent?.appIcon)
                }
            }
            card.cardContentEntity = content
            return card
        } catch (e: Exception) {
            // After an exception cardContentEntity has not been assigned by this call, yet the
            // card is still returned rather than null.
            Log.e(TAG, "onDisplayCardConvert failed", e)
        }
        return card
    }
}
