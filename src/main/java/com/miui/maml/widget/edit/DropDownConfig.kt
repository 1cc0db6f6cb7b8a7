/*
 * Describes a drop-down setting: option strings, optional ItemConfig subtitles, a UI type, a
 * default and a dependOn that is 0 unless given, with name, title and type handed to BaseConfig.
 */
package com.miui.maml.widget.edit

class DropDownConfig(name: String, title: String?, titleLocaleMap: Map<String, String>? = null,
                     type: Int, val values: List<String>, val subtitleList: List<ItemConfig>?,
                     val uiType: Int, val default: Int, val dependOn: Int = 0) :
    BaseConfig(name, title, titleLocaleMap, type)
