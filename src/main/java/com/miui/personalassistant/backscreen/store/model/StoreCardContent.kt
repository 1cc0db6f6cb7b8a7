/*
 * One content entry of a card, with an optional StoreExpandContent; omitted fields default to null
 * or zero.
 */
package com.miui.personalassistant.backscreen.store.model

data class StoreCardContent(
    val contentUuid: String? = null,
    val contentType: Int = 0,

    val baseContent: String? = null,
    val buttonAdd: Int = 0,

    val expandContent: StoreExpandContent? = null
)
