/*
 * Filters which items start a count limit run: only app widget, MAML and stack item infos reach
 * CountLimitStrategy.startCountLimit, while null or other items return at once, and nothing waits
 * for the result.
 */
package app.async

import android.content.Context
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

object CountLimitUtils {
    /**
     * 触发对指定 ItemInfo 的微件数量限制计算（不等待结果）
     * @param context           上下文
     * @param itemInfo          微件信息
     */
    @JvmStatic
    fun startCountLimitForItem(context: Context?, itemInfo: ItemInfo?) {
        if (itemInfo == null ||
            (itemInfo !is AppWidgetItemInfo && itemInfo !is MaMlItemInfo && itemInfo !is StackItemInfo)
        ) {
            return
        }
        CountLimitStrategy.startCountLimit(context)
    }
}
