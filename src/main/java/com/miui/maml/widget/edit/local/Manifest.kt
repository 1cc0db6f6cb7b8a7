/*
 * Mutable holder for widget manifest metadata; every field has a default, so an empty instance can
 * be created and then filled field by field.
 */
package com.miui.maml.widget.edit.local

/**
 * The four LinkedHashMap maps keep insertion order, and a data class copy() shares them with the
 * original instead of duplicating them.
 */
data class Manifest(
    var version: String? = null,
    var platform: Int = 0,
    var typeTag: String? = null,
    var editable: Boolean = false,
    var customEdit: Boolean = false,
    val authors: MutableMap<String, String> = LinkedHashMap(),
    val designers: MutableMap<String, String> = LinkedHashMap(),
    val titles: MutableMap<String, String> = LinkedHashMap(),
    val descriptions: MutableMap<String, String> = LinkedHashMap(),
    var widgetCategory: String? = null,
    var autoTheme: Boolean = false,
    var bindApp: String? = null,
    var bindAction: String? = null,
    var bindAppPermission: String? = null,
)
