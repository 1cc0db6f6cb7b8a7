/*
 * Holds one atomic capability with its arguments and trigger flag, plus lookups of arguments by
 * name.
 */
package com.lanmeno.ai.foundation.perception.sdk.specdata

import androidx.annotation.Keep

@Keep
data class Atomic(
    val name: String,
    val schemaname: String,
    val id: Int,
    val description: String,
    @Volatile var isTriggered: Boolean = false,
    var arguments: List<Argument> = emptyList(),
    var timestamp: String = ""
) {

    /**
     * Returns the first match, so a duplicate name hides any later ones.
     */
    fun getArgumentByName(argName: String): Argument? {
        return arguments.find { it.name == argName }
    }

    /**
     * Returns null when the name is absent or the value isn't a T.
     */
    inline fun <reified T> getArgumentValue(argName: String): T? {
        return getArgumentByName(argName)?.value as? T
    }

    fun hasArgument(argName: String): Boolean {
        return arguments.any { it.name == argName }
    }
}
