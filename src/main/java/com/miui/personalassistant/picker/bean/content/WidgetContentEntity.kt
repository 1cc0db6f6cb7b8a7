/*
 * Declares a button-availability bit mask and widget content with an optional expand block.
 */
package com.miui.personalassistant.picker.bean.content

const val BUTTON_AVAILABLE_MASK = 1

class WidgetContentEntity : BaseContentEntity() {
  var expandContent: WidgetExpandContent? = null
}
