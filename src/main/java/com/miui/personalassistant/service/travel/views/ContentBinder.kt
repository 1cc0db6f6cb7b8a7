package com.miui.personalassistant.service.travel.views

import android.view.View

/**
 * Content of a travel bottom sheet: it binds its views once the sheet's content view is made.
 */
interface ContentBinder {
    fun bindViews(view: View)
}
