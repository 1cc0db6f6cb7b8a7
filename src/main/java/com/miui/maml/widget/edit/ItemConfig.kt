package com.miui.maml.widget.edit

/**
 * valueDark, contentDescription and titleMap may be null; titleMap defaults to null.
 */
class ItemConfig(val subtitle: String, val value: String, val valueDark: String?, val contentDescription: String?, val titleMap: Map<String, String>? = null)
