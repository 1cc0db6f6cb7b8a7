/*
 * Open base with nullable button, type, uuid and content fields, inherited by every content entity
 * here.
 */
package com.miui.personalassistant.picker.bean.content

open class BaseContentEntity {
    var buttonAdd: Int? = null
    var buttonReplace: Int? = null
    var contentType: Int? = null
    var contentUuid: String? = null
    var baseContent: String? = null
}
