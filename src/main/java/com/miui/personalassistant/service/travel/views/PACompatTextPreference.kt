/*
 * A text preference that records its latest bound view holder, so a content description can be set
 * on that row's item view afterwards.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.preference.PreferenceViewHolder
import miuix.preference.TextPreference

class PACompatTextPreference(
    context: Context,
    attrs: AttributeSet
) : TextPreference(context, attrs) {

    private val accessibilityHelper = ListenerHolder()

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        accessibilityHelper.listener = holder
    }

    /**
     * This only works after at least one bind; before that it logs an error and changes nothing.
     */
    fun setAccessibilityDescription(contentDescription: String) {
        val holder = accessibilityHelper.listener
        if (holder == null) {
            Log.e(
                "Travel.PreferencesAccessibilityImpl",
                "setContentDescription failed: preferenceHolder = null"
            )
            return
        }
        holder.itemView.contentDescription = contentDescription
    }
}
