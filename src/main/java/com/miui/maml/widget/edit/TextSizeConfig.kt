/*
 * Text size setting that adds a default def and a from-to range to BaseConfig.
 */
package com.miui.maml.widget.edit

class TextSizeConfig(
    n: String,
    text: String?,
    map: Map<String, String>? = null,
    value: Int,
    val def: Int,
    val from: Int,
    val to: Int,
) : BaseConfig(n, text, map, value)
