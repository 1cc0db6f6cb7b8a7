/*
 * Converts between widget item records and a small card descriptor used for stack prediction,
 * keyed by a widget id. The id is the provider class name for app widgets and the implementation
 * unique code for MaML items. The two lookup methods scan a list and return the first item whose
 * key matches, or null. The builder goes the other way and fills type, id and package from an
 * item. Items of any other type are logged as errors and skipped, so they never match.
 */
package com.miui.personalassistant.homepage.stack.engin.ai.bean

import android.util.Log
import com.miui.personalassistant.utils.AppLogger
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo

class StackAiPredictInfo {
    var widgetType: String = ""
    var widgetId: String = ""
    var appPackage: String? = ""
    var action: String = ""

    companion object {
        const val WIDGET_TYPE_APP_WIDGET: String = "appWidget"
        const val WIDGET_TYPE_MAML: String = "maml"

        /**
         * Only widgetId is compared and widgetType is ignored, so the first item in list order
         * wins on a shared key; for example, with widgetId "x", the list [MaML code "x", AppWidget
         * class "x"] returns the MaML item.
         */
        @JvmStatic
        fun getItemInfoByCardInfo(
            itemInfoList: List<ItemInfo>,
            stackAiPredictInfo: StackAiPredictInfo
        ): ItemInfo? {
            for (itemInfo in itemInfoList) {
                when (itemInfo) {
                    is AppWidgetItemInfo -> {
                        if (itemInfo.provider.className == stackAiPredictInfo.widgetId) {
                            return itemInfo
                        }
                    }

                    is MaMlItemInfo -> {
                        if (itemInfo.implUniqueCode == stackAiPredictInfo.widgetId) {
                            return itemInfo
                        }
                    }

                    else -> {
                        val debugEnabled = AppLogger.debugEnabled
                        // The item is only logged and the loop goes on to the next item, so an
                        // unknown type can never be returned.
                        Log.e("StackEnginHelper", "getItemInfoByCardInfo: error, unknown itemInfo type!")
                    }
                }
            }
            return null
        }

        /**
         * Does the same scan as getItemInfoByCardInfo but takes a bare id string; an empty list or
         * no match gives null.
         */
        @JvmStatic
        fun getItemInfoByCardId(itemInfoList: List<ItemInfo>, cardId: String): ItemInfo? {
            for (itemInfo in itemInfoList) {
                when (itemInfo) {
                    is AppWidgetItemInfo -> {
                        if (itemInfo.provider.className == cardId) {
                            return itemInfo
                        }
                    }

                    is MaMlItemInfo -> {
                        if (itemInfo.implUniqueCode == cardId) {
                            return itemInfo
                        }
                    }

                    else -> {
                        val debugEnabled = AppLogger.debugEnabled
                        Log.e("StackEnginHelper", "getItemInfoByCardId: error, unknown itemInfo type!")
                    }
                }
            }
            return null
        }

        /**
         * The package is copied for every item type, while type and id are set only for the two
         * known item types.
         */
        @JvmStatic
        fun getCardInfoByItemInfo(itemInfo: ItemInfo): StackAiPredictInfo {
            val card = StackAiPredictInfo()
            card.appPackage = itemInfo.appPackageName
            if (itemInfo is AppWidgetItemInfo) {
                card.widgetType = WIDGET_TYPE_APP_WIDGET
                card.widgetId = itemInfo.provider.className
            } else if (itemInfo is MaMlItemInfo) {
                card.widgetType = WIDGET_TYPE_MAML
                // A null implUniqueCode leaves widgetId at its default empty string.
                itemInfo.implUniqueCode?.let {
                    card.widgetId = it
                }
            } else {
                val debugEnabled = AppLogger.debugEnabled
                // For an unknown type the returned card keeps empty type and id and carries only
                // the package.
                Log.e("StackEnginHelper", "getCardInfoByItemInfo: error, unknown itemInfo type!")
            }
            return card
        }
    }
}
