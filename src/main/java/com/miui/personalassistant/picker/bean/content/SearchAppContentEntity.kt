/*
 * Models an app search result: base content plus an optional nested block of package, version,
 * icon and count details.
 */
package com.miui.personalassistant.picker.bean.content

import android.graphics.drawable.Drawable

class SearchAppContentEntity : BaseContentEntity() {
  var expandContent: AppExpandContent? = null

  /**
   * Being an inner class, each instance can only be created through an enclosing entity.
   */
  inner class AppExpandContent {
    var searchSource: String? = ""
    var appPackage: String? = null
    var appIcon: String? = null

    var amount: Int = 0

    var appName: String? = null
    var appVersionName: String? = null
    var appVersionCode: Long = 0
    var localAppIcon: Drawable? = null
  }
}
