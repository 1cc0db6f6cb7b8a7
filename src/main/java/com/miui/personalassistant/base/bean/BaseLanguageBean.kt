/*
 * Open holder of a language and country pair, both null until set.
 */
package com.miui.personalassistant.base.bean

open class BaseLanguageBean {
    var language: String? = null
    var country: String? = null
}
