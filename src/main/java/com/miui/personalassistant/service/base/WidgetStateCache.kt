/*
 * Holds process-wide maps keyed by Int in a singleton, exposed as static fields for Java callers.
 */
package com.miui.personalassistant.service.base

object WidgetStateCache {

    @JvmField
    val stateValues = HashMap<Int, Int>()
    @JvmField
    val enabledFlags = HashMap<Int, Boolean>()
    @JvmField
    val pendingFlags = HashMap<Int, Boolean>()

    @JvmStatic
    fun getFlag(hashCode: Int): Boolean {
        // A missing key and a false entry both read as false.
        return enabledFlags[hashCode] == true
    }

}
