/*
 * Looks up the error layout's container, icon, title and retry button once, at construction, and
 * keeps them for callers; requireViewById throws if an id is missing, and each cast throws if the
 * view has another type.
 */
package com.miui.personalassistant.service.travel.util

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.viewcontroller.ReferenceResource

@ReferenceResource
class ErrorStateViewHolder(val rootView:View) {
    val layoutContainer:LinearLayout
    val errorIcon: ImageView
    val errorTitle:TextView
    val retryButton: Button
    /**
     * Starts at -1; nothing here reads or changes it.
     */
    var state = -1

    init {
        val view: View = rootView.requireViewById(R.id.layout_container)
        layoutContainer = view as LinearLayout
        val view2: View = rootView.requireViewById(R.id.iv_error_icon)
        errorIcon = view2 as ImageView
        val view3: View = rootView.requireViewById(R.id.tv_error_title)
        errorTitle = view3 as TextView
        val view4: View = rootView.requireViewById(R.id.btn_retry)
        retryButton = view4 as Button
    }
}
