/*
 * Holds a card's title, style and nullable StoreCardContent list, which links each card to its
 * contents.
 */
package com.miui.personalassistant.backscreen.store.model

data class StoreCardProperty(
    val title: String? = null,
    val style: Int = 0,
    val cardContentList: List<StoreCardContent>? = null,
    val resourceType: String? = null
)
