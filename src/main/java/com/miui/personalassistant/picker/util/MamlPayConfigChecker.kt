/*
 * Declares a single Boolean query that implementations must answer, with no default behavior.
 */
package com.miui.personalassistant.picker.util

interface MamlPayConfigChecker {
    fun isInitMamlPayConfig(): Boolean
}
