/*
 * Parses a card's JSON property into an AppGroupEntity, fills in each app's widget-count text and
 * its locally cached icon, optionally queues remote icon URLs for download, and attaches the
 * entity to the card. The steps run in that fixed order after parsing, because
 * updateWidgetCountDesc dereferences the content list that the parse step has already checked is
 * non-empty. A missing property or an empty content list yields null. An exception during the
 * steps returns the card without an entity attached by this method.
 */
package app.picker

import android.util.Log
import card.transform.CardTransformer
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.AppGroupEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.repository.cache.PickerMainDataCache
import com.miui.personalassistant.picker.util.AppIconCache
import com.miui.personalassistant.utils.CollectionUtils2
import com.miui.personalassistant.utils.JsonUtils
import kotlin.math.max

/**
 * 应用组件转换器,将[Card]转换为[AppGroupEntity]
 */
class AppGroupCardConverter : CardTransformer {

    override fun isAllowed(card: Card): Boolean = false

    override fun transform(card: Card, needDownload: Boolean): Card? {
        if (card.property == null) {
            Log.e(TAG, "onDisplayCardConvert: card.property is null")
            return null
        }

        // Unusable input returns null from inside the block, while the catch below hands back the
        // original card instead.
        try {
            // 解析 property，内容列表为空时视为失败
            val entity = JsonUtils.gson.fromJson(card.property, AppGroupEntity::class.java)
                ?.takeIf { !CollectionUtils2.isListEmpty(it.cardContentList) }
                ?: run {
                    Log.e(
                        TAG,
                        "onDisplayCardConvert: card.property convert to entity fail, content == null"
                    )
                    return null
                }

            // Must come after the takeIf check, since updateWidgetCountDesc dereferences
            // cardContentList with !! and would throw on a null list.
            updateWidgetCountDesc(entity)

            entity.cardContentList?.forEach { appContentEntity ->
                val appGroupExpandContent = appContentEntity.expandContent ?: return@forEach
                val key = appGroupExpandContent.appPackage.orEmpty()
                // The icon comes from the local AppIconCache, keyed by package name, and is stored
                // as localAppIcon, apart from the remote appIcon URL that is queued below.
                val appIconDrawable = AppIconCache.getAppIcon(key)
                appGroupExpandContent.localAppIcon = appIconDrawable
            }

            // Remote icon URLs are registered with PickerMainDataCache only when the caller asks
            // for downloads.
            if (needDownload && !CollectionUtils2.isListEmpty(entity.cardContentList)) {
                entity.cardContentList!!.forEach { contentItem ->
                    val item = contentItem.expandContent
                    item?.appIcon.let { iconUrl ->
                        PickerMainDataCache.addDownloadUrl(iconUrl)
                    }
                }
            }

            // The entity is attached only after every step has succeeded.
            card.cardContentEntity = entity
            return card
        } catch (e: Exception) {
            Log.e(TAG, "onDisplayCardConvert failed", e)
            return card
        }
    }

    companion object {
        private const val TAG = "AppGroupDisplayCardConverter"

        @JvmStatic
        fun updateWidgetCountDesc(entity: AppGroupEntity) {
            val resources = PAApplication.instance.resources
            entity.cardContentList!!.forEach { contentItem ->
                val expandContent = contentItem.expandContent
                // Missing or negative counts clamp to 0, so -3 gives 0 and a null count gives 0,
                // and the plural lookup never receives a negative quantity.
                val count = max(expandContent?.appWidgetCount ?: 0, 0)
                // If resources is null, the description becomes an empty string.
                expandContent?.widgetCountDesc =
                    resources?.getQuantityString(
                        R.plurals.pa_picker_app_list_widget_count,
                        count,
                        count
                    ) ?: ""
            }
        }
    }

}
