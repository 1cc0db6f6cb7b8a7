/*
 * Tallies placed widgets into the counters ipCount, nipCount, mamlCount and serviceDeliveryCount,
 * reading either the live widget list held by the controller (countAllWidgets) or the rows of the
 * widget database (countWidgetEntities). Both sources use the same itemType codes: 1 goes through
 * countWidget, 2 and 5 bump mamlCount or serviceDeliveryCount, and any other type is ignored.
 * Stacks are flattened so that each child is counted on its own. countWidget decides whether a
 * widget raises ipCount, usually with its package recorded, or raises nipCount. Nothing here
 * resets the counters, so running both passes, or one pass twice, adds the counts together.
 */
package app.widget.limit

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.util.Log
import com.miui.personalassistant.database.entity.WidgetInfoEntity
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.utils.AppWidgetUtils
import com.miui.personalassistant.utils.CommonUtils
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import app.widget.HomeWidget
import java.util.Collections
import widget.WidgetInfoDaoProvider

/**
 * [BaseWidgetCounter] 实现类。
 */
internal class AssistantWidgetCounter(context: Context) : BaseWidgetCounter(context) {

    /**
     * 对当前已添加的所有小部件进行数量统计。
     */
    fun countAllWidgets() {
        // 统计已添加的小部件
        val controller = ControllerHolder.controller
        // With no controller the list is empty, and the early return below leaves every counter
        // untouched.
        val allItems: List<HomeWidget?> =
            if (controller != null) controller.controller.allWidgets else emptyList()
        if (CommonUtils.isListEmpty(allItems)) {
            return
        }
        for (widgetItem in allItems) {
            if (widgetItem == null) continue
            // Null entries and widgets without item info are skipped, not counted.
            val itemInfo: ItemInfo = widgetItem.itemInfo ?: continue
            // A stack is not counted as a widget itself; each child goes through countItem, so a
            // stack of three widgets adds three counts.
            if (itemInfo is StackItemInfo) {
                val stackItems: List<ItemInfo> = itemInfo.stackItems
                val unmodifiableList: List<ItemInfo> = Collections.unmodifiableList<ItemInfo>(stackItems)
                val unmodifiableList2: List<ItemInfo> = unmodifiableList
                for (itemInfo2: ItemInfo in unmodifiableList2) {
                    this.countItem(itemInfo2)
                }
            } else {
                this.countItem(itemInfo)
            }
        }
    }

    /**
     * 对底层存储的小部件数量进行统计。
     */
    fun countWidgetEntities() {
        // Stored rows use the same itemType codes as countItem, so a stored widget and a live one
        // land in the same counter.
        val allWidgets: List<WidgetInfoEntity?> = WidgetInfoDaoProvider.get(context).widgetInfoDao.all
        if (CommonUtils.isListEmpty(allWidgets)) {
            return
        }
        for (entity in allWidgets) {
            val itemType: Int? = entity?.itemType
            if (1 == itemType) {
                // The entity cannot be null here, because a null entity gives a null itemType and
                // fails the equality check.
                countWidget(entity!!.appWidgetId, entity.status, entity.appPackageName)
            } else if (2 == itemType) {
                mamlCount++
            } else if (5 == itemType) {
                serviceDeliveryCount++
            }
        }
    }

    /**
     * 统计独立、非独立小部件数量与应用统计数量
     */
    fun countWidget(appWidgetId: Int, status: Int, appPackageName: String) {
        var appWidgetInfo: AppWidgetProviderInfo? = null
        // Any status other than 1 counts as ipCount with its package recorded, and
        // AppWidgetManager is not asked; for example, status 0 for package p adds p and raises
        // ipCount by one.
        if (status != 1) {
            addPackage(appPackageName)
            ipCount++
            return
        }
        appWidgetInfo = AppWidgetManager.getInstance(context).getAppWidgetInfo(appWidgetId)
        // An id with no provider info still raises ipCount, but its package is not recorded.
        if (appWidgetInfo == null) {
            ipCount++
        } else if (AppWidgetUtils.isWidgetValid(context, appWidgetInfo)) {
            addPackage(appPackageName)
            ipCount++
        } else {
            nipCount++
        }
    }

    /**
     * countItem reaches countWidget only when an itemType 1 item is an AppWidgetItemInfo; other
     * classes with type 1 are silently skipped.
     */
    fun countItem(item: ItemInfo) {
        if (item.itemType == 1) {
            if (item is AppWidgetItemInfo) {
                countWidget(item.appWidgetId, item.status, item.appPackageName)
                Log.i(TAG, "wp_stat widget: $item")
            }
        } else if (item.itemType == 2) {
            mamlCount++
            Log.i(TAG, "wp_stat maml: $item")
        } else if (item.itemType == 5) {
            serviceDeliveryCount++
        }
    }

    companion object {
        private const val TAG = "CountLimit.AssistantLocalWidgetCounter"
    }
}
