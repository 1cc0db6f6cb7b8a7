/*
 * Describes a custom color setting: the allowed value strings plus a mutable default and index,
 * with the rest handed to BaseConfig.
 */
package com.miui.maml.widget.edit

class CustomColorConfig(n: String, title: String?, titleLocaleMap: Map<String, String>? = null,
                        type: Int, val values: List<String>, var def: String, var index: Int) :
    BaseConfig(n, title, titleLocaleMap, type)
