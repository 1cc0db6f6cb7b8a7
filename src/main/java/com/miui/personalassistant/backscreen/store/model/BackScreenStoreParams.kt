/*
 * Bundles store parameters; only info lacks a default, so every instance must be given one.
 */
package com.miui.personalassistant.backscreen.store.model

data class BackScreenStoreParams(
    val apiversion: Int = 2,
    val supportPay: Boolean = true,
    val supportIntentService: Boolean = true,
    val info: BackScreenStoreInfo
)
