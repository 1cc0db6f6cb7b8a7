/*
 * Immutable value holder for one expandable store entry, combining display text, picture
 * references, app and implementation records, and a price in cents.
 */
package com.miui.personalassistant.backscreen.store.model

import com.miui.personalassistant.backscreen.detail.model.BackScreenImplInfo

/**
 * Every field has a default, so callers can pass only what they know: strings and records default
 * to null, numbers to zero.
 */
data class StoreExpandContent(val implUniqueCode:String? = null,
    val abilityCode:String? = null,
    val implType:Int=0,
    val abilityType:Int=0,
    val style:Int=0,
    val contentTitle:String? = null,
    val contentSubTitle:String? = null,
    val contentIcon:String? = null,
    val lightPicture:String? = null,
    val darkPicture:String? = null,
    val appInfo:StoreAppInfo? = null,
    val backScreenImplInfo: BackScreenImplInfo? = null,
    val osVersion:Int=0,
    val priceInCent:Int =0
)
