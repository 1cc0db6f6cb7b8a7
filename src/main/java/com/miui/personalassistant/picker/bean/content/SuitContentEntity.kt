/*
 * Adds an optional suit block of group, link and price to base content.
 */
package com.miui.personalassistant.picker.bean.content

class SuitContentEntity : BaseContentEntity() {
  var expandContent: SuitExpandContent? = null
}
