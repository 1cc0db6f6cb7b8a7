/*
 * Describes an image select setting: option strings, optional subtitle strings, a width and
 * height, and a UI type, with the rest handed to BaseConfig.
 */
package com.miui.maml.widget.edit

class ImageSelectConfig(name: String, title: String?, titleLocaleMap: Map<String, String>? = null,
                      type: Int, val values: List<String>, val subtitleList: List<String>?,
                        val width: Int, val height: Int, val uiType: Int) :
    BaseConfig(name, title, titleLocaleMap, type)
