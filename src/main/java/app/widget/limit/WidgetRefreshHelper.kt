/*
 * Starts a fresh count-limit pass when an item that can hold widgets is refreshed.
 */
package app.widget.limit

import android.content.Context
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

internal object WidgetRefreshHelper {

    @JvmStatic
    fun refreshForItem(context: Context?, itemInfo: ItemInfo?) {
        if (itemInfo == null) {
            return
        }
        // Only AppWidgetItemInfo, MaMlItemInfo and StackItemInfo items restart counting; other
        // types and null leave the counts unchanged.
        if (itemInfo is AppWidgetItemInfo || itemInfo is MaMlItemInfo || itemInfo is StackItemInfo) {
            CountLimitStrategy.startCountLimit(context)
        }
    }
}
