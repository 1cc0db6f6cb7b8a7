/*
 * Describes a named, numbered schema with a replaceable list of atomics that can be searched by
 * name.
 */
package com.lanmeno.ai.foundation.perception.sdk.specdata

import androidx.annotation.Keep

@Keep
data class Schema(
    val name: String,
    val id: Int,
    val description: String,
    var atomics: List<Atomic> = emptyList()
) {

    /**
     * Checks atomics in list order and returns the first one whose name matches exactly, or null
     * when none matches or the list is empty.
     */
    fun getAtomicByName(atomicName: String): Atomic? {
        return atomics.find { it.name == atomicName }
    }
}
