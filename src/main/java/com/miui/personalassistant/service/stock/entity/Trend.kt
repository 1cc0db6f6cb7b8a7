/*
 * Wraps a mutable float. Equality requires the exact same runtime class and compares the float
 * values directly, and the hash follows the value.
 */
package com.miui.personalassistant.service.stock.entity

data class Trend(var value: Float) {

    // Exact class match and plain float comparison
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Trend
        return value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }
}
