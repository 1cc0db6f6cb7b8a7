/*
 * Card record that nests an optional StoreCardProperty; omitted fields become null or zero.
 */
package com.miui.personalassistant.backscreen.store.model

data class StoreCard(
    val cardUuid: String? = null,
    val cardType: Int = 0,
    val property: StoreCardProperty? = null
)
