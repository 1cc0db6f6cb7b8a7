/*
 * Holds three nullable, mutable strings, compared and copied field by field.
 */
package com.miui.personalassistant.maml.expand.device.bean

data class Mishop (
        var RightValue: String?,
        var ShowRedDot: String?,
        var Url: String?
)
