/*
 * Suit details: group id, deep link and an optional price in cents.
 */
package com.miui.personalassistant.picker.bean.content

class SuitExpandContent {
  var groupId: String? = null
  var deepLink: String? = null
  var priceInCent: Long? = null
}
