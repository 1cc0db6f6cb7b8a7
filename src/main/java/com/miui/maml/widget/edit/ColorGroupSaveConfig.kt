/*
 * Saved color group choice: the group name, selected colors keyed by string, and an index.
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

@Keep
data class ColorGroupSaveConfig(
    val name: String,
    val selectColors: Map<String, String>,
    val index: Int
)
