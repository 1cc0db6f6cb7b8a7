/*
 * Common base for edit configs; only name is required, and group defaults to 0.
 */
package com.miui.maml.widget.edit

open class BaseConfig(val name: String, val displayTitle: String? = null, val titleMap: Map<String, String>? = null,
                           val group: Int = 0)
