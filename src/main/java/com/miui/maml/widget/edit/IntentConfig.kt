/*
 * Describes a setting that carries intent request parts: action, package and class names and URI
 * (each nullable), flags, a request code and an optional Bundle, plus optional lists of return
 * values, value types and default values, and a UI type.
 */
package com.miui.maml.widget.edit

import android.os.Bundle

class IntentConfig(name: String, title: String?, titleLocaleMap: Map<String, String>? = null,
                   type: Int, val action: String?, val packageName: String?, val className: String?,
                   val uri: String?, val flags: Int, val requestCode: Int,
                   val returnValue: List<String>?, val valueType: List<String>?,
                   val defaultValue: List<String>?, val bundle: Bundle?, val uiType: Int) :
    BaseConfig(name, title, titleLocaleMap, type)
