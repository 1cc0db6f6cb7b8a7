package com.miui.personalassistant.travelservice.travellist

import android.view.View

/**
 * A long press on a trip row starts edit mode (when the list is not in it yet) with this row
 * checked.
 */
class LongClickListener(private val holder: TravelCardViewHolder) : View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        val channel = holder.channel ?: return false
        if (channel.checked) return false
        channel.checked = true
        channel.callback?.onEditModeChanged()
        holder.binding.checkBox.isChecked = true
        return true
    }
}
