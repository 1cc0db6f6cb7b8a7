/*
 * Saved custom color choice: the setting name with a mutable value and index.
 */
package com.miui.maml.widget.edit

import androidx.annotation.Keep

@Keep
data class CustomColorSaveConfig(val name: String, var value: String, var index: Int)
