/*
 * Nullable title and text for a text entry, both defaulting to null.
 */
package com.miui.personalassistant.picker.bean.content

data class TextExpandEntity(
    var title: String? = null,
    var text: String? = null
)
