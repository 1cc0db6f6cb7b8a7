/*
 * Holds three nullable, mutable strings; equality and copy cover all three.
 */
package com.miui.personalassistant.maml.expand.device.bean

data class BasicItem(
    var Index: String?,
    var Summary: String?,
    var Title: String?
)
