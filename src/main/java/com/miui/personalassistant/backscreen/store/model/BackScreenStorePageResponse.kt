/*
 * Holds one page of store cards with its id and type, and whether another page follows.
 */
package com.miui.personalassistant.backscreen.store.model

data class BackScreenStorePageResponse(
    val pageUuid: String? = null,
    val pageType: Int = 0,
    val hasNext: Boolean = false,
    val cardList: List<StoreCard>? = null
)
