package com.miui.personalassistant.utils

/**
 * Accessibility action texts, read once from resources by their users and kept here.
 */
object AccessibilityStrings {
    @JvmField
    var actionClick: String? = null

    @JvmField
    var actionEditUnchecked: String? = null

    @JvmField
    var actionEditInputting: String? = null

    @JvmField
    var actionEditChecked: String? = null
}
