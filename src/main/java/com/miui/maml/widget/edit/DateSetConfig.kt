/*
 * Describes a date setting: a Long default value and an optional repeat name, with a mutable
 * repeat that starts at 0.
 */
package com.miui.maml.widget.edit

class DateSetConfig(
    name: String,
    title: String?,
    titleLocaleMap: Map<String, String>? = null,
    type: Int,
    val defaultValue: Long,
    val repeatName: String? = null,
    var repeat: Int = 0,
) : BaseConfig(name, title, titleLocaleMap, type)
