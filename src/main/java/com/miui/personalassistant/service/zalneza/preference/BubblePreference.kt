/*
 * Preference row for the top bubble: on bind it sets only the title and the row's click listener,
 * without calling super, so no other default binding happens. The page sets titleText and
 * clickListener, then calls the widened notifyChanged to rebind.
 */
package com.miui.personalassistant.service.zalneza.preference

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import com.miui.personalassistant.service.zalneza.common.ui.TopBubbleClickListener
import miuix.preference.s_2

class BubblePreference(context: Context, attrs:AttributeSet?) : Preference(context, attrs), s_2 {

    var titleText: String? = null

    var clickListener: TopBubbleClickListener? = null

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        val titleView = holder.findViewById(android.R.id.title) as TextView
        // A null titleText keeps the TextView's current text.
        titleText?.let {
            titleView.text = it
        }
        // A null clickListener removes any previous listener.
        holder.itemView.setOnClickListener(clickListener)
    }

    /**
     * Returns false.
     */
    override fun a(): Boolean {
        return false
    }

    /**
     * Returns false.
     */
    override fun e(): Boolean {
        return false
    }

    // Widened so the feature page can redraw the preference after changing its data.
    public override fun notifyChanged() {
        super.notifyChanged()
    }
}
