/*
 * Describes a text entry setting: candidate values, an editable flag, min and max lengths that are
 * 0 unless given, and a required hint with optional localized hints keyed by string.
 */
package com.miui.maml.widget.edit

class EditTextConfig(n: String, title: String?, titleLocaleMap: Map<String, String>? = null,
                     type: Int, val valueList: List<String>, val editable: Boolean,
                     val minLength: Int = 0, val maxLength: Int = 0, val hint: String,
                     val hintLocaleMap: Map<String, String>? = null) :
    BaseConfig(n, title, titleLocaleMap, type)
