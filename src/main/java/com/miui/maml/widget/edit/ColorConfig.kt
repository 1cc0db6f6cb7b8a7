/*
 * Color setting whose choices are a list of strings, alongside the shared display fields.
 */
package com.miui.maml.widget.edit

class ColorConfig(name: String, displayTitle: String?, titleMap: Map<String, String>? = null,
                  group: Int, val values: List<String>)
    : BaseConfig(name, displayTitle, titleMap = titleMap, group = group)
