package com.miui.maml.widget.edit

/**
 * valueDark, contentDescription and titleMap may be null; titleMap defaults to null. titleMap holds
 * the localized subtitle and description per locale key (e.g. "zh_CN").
 */
class ItemConfig(val subtitle: String, val value: String, val valueDark: String?, val contentDescription: String?, val titleMap: Map<String, ItemConfig>? = null)
