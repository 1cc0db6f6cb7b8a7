/*
 * Open base of mutable display properties: pictures, style, titles, colors, selection and red
 * point state.
 */
package com.miui.personalassistant.picker.bean.content

open class BasePropertyEntity {
    var areaSource: Int? = null
    var darkPicture: String? = null
    var lightPicture: String? = null
    var expId: String? = ""
    var isSelected: Boolean = false
    var searchSource: String? = ""
    var originStyle: Int? = null
    var style: Int? = null
    var payIcon: String? = null
    var subtitle: String? = null
    var subtitleColor: String? = null
    var title: String? = null
    var titleColor: String? = null
    var redPoint: RedPoint? = null
    /**
     * Stored separately, and nothing here sets it from redPoint, so the two can disagree.
     */
    var hasRedPoint: Boolean = false
}
