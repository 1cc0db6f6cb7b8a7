/*
 * Mutable holder pairing an integer code with a name and an enable flag, defaulting to 1, empty
 * and true.
 */
package com.miui.personalassistant.service.stock.entity

data class StockCpCode (
    var cpCode : Int = 1,
    var cpName : String = "",
    var enable : Boolean = true
)
