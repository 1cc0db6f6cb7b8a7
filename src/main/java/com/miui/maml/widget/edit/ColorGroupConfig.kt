/*
 * Describes a color group setting: its UI type and list of ColorConfig choices, with name, title
 * and type handed to BaseConfig.
 */
package com.miui.maml.widget.edit

class ColorGroupConfig(n: String, title: String?, titleLocaleMap: Map<String, String>? = null,
                       type: Int, val uiType: Int, val colors: List<ColorConfig>):
    BaseConfig(n, title, titleLocaleMap, type)
