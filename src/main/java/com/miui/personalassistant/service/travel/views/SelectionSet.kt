package com.miui.personalassistant.service.travel.views

import android.view.View

/**
 * The list items chosen while the travel list is in selection mode, in the order they were
 * chosen.
 */
class SelectionSet {
    val selectedViews: MutableSet<View> = LinkedHashSet()
}
