/*
 * A checkbox preference that records the view holder from its latest bind.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.AttributeSet
import androidx.preference.CheckBoxPreference
import androidx.preference.PreferenceViewHolder

class PACompatCheckBoxPreference(
    context: Context,
    attrs: AttributeSet
) : CheckBoxPreference(context, attrs) {

    private val accessibilityHelper = ListenerHolder()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Each bind replaces the holder, so it always points at the row bound last.
        accessibilityHelper.listener = holder
    }
}
