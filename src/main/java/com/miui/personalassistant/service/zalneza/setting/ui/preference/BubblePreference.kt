/*
 * Preference whose bound row has its item view click listener cleared after the standard binding.
 */
package com.miui.personalassistant.service.zalneza.setting.ui.preference

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

class BubblePreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val titleView = holder.findViewById(android.R.id.title) as TextView
        // This must run after super.onBindViewHolder, which sets the row's click listener on every
        // bind; clearing it earlier would be overwritten.
        holder.itemView.setOnClickListener(null)
    }
}
