/*
 * Describes a link setting that always passes the fixed name "customEditLocalId" and a null title
 * to BaseConfig; current starts empty and can change.
 */
package com.miui.maml.widget.edit

class CustomEditLinkConfig(
    val link: String,
    var current: String = "",
) : BaseConfig("customEditLocalId", null)
