/*
 * Builds a single picker card that shows the classic widget entry in the same shape as a
 * search-app card, with one app-style content item that uses a local name and drawable.
 */
package com.miui.personalassistant.picker.util

import android.app.Application
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.SearchAppEntity
import com.miui.personalassistant.picker.bean.content.SearchAppContentEntity
import com.miui.personalassistant.picker.core.bean.Card

object ClassicWidgetCardFactory {
    /**
     * The same value serves as the card UUID and as the package of its only app entry.
     */
    private const val CLASSIC_WIDGET_ENTRY_PACKAGE = "classic_widget_entry"

    fun createClassicWidgetCard(context: Application): Card {
        val card = Card()
        // 搜索应用类型卡片
        card.cardType = 20
        card.cardUuid = CLASSIC_WIDGET_ENTRY_PACKAGE

        
        // Wraps exactly one content entity; appIcon stays null and the drawable comes from local
        // resources, with amount set to 0.
        val searchAppEntity = SearchAppEntity().apply {
            cardContentList = listOf(
                SearchAppContentEntity().apply {
                    expandContent = AppExpandContent().apply {
                        appPackage = CLASSIC_WIDGET_ENTRY_PACKAGE
                        appName = context.getString(R.string.pa_picker_classic_widget)
                        appIcon = null
                        localAppIcon = context.getDrawable(R.drawable.classic_widget_icon)
                        amount = 0
                    }
                }
            )
        }
        card.cardContentEntity = searchAppEntity
        return card
    }
}
