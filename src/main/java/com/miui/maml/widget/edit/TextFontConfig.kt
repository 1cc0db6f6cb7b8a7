/*
 * Adds a read-only list of string pairs, fonts, to a BaseConfig.
 */
package com.miui.maml.widget.edit

import android.util.Pair

class TextFontConfig(
    name: String,
    value: String?,
    parameters: Map<String, String>?,
    val fonts: List<Pair<String, String>>
) : BaseConfig(name, value, parameters)
