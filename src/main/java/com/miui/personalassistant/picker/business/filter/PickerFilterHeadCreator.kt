/*
 * Supplies the filter page's head view: onCreateView inflates the filter head layout against the
 * fragment root without attaching it, and onCreateLayout supplies no container.
 */
package com.miui.personalassistant.picker.business.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.callbacks.ViewLayoutFactory
import com.miui.personalassistant.R

internal class PickerFilterHeadCreator(
    private val fragmentView: ViewGroup
) : ViewLayoutFactory {

    override fun onCreateLayout(): ViewGroup? {
        return null
    }

    // 筛选tab的布局放在HeadLayout中
    override fun onCreateView(): View =
        LayoutInflater.from(fragmentView.context).inflate(R.layout.pa_filter_head_layout,
            fragmentView, false)
}
