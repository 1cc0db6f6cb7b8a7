/*
 * Base content plus an optional navigation bar expansion, null until assigned.
 */
package com.miui.personalassistant.picker.bean.content

class NavigateBarContentEntity : BaseContentEntity() {

    var expandContent: NavigateBarExpandContent? = null

}
