/*
 * TextPreference that, after the library's own binding, gives each row a fixed background
 * drawable.
 */
package com.miui.personalassistant.service.zalneza.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.miui.personalassistant.R
import miuix.preference.TextPreference

class ZalneZaTextPreference : TextPreference {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // This runs after super, so it replaces any background that binding set.
        holder.itemView.setBackgroundResource(R.drawable.pa_zalneza_preference_item_background)
    }
}
