package com.miui.personalassistant.travelservice.travellist

import android.widget.CompoundButton

/**
 * A trip row's check box: the channel keeps the checked trips and the list hears of the change.
 */
class CheckedChangeListener(private val holder: TravelCardViewHolder) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val channel = holder.channel ?: return
        channel.setTravelChecked(holder.item?.travelInfo, isChecked)
        channel.callback?.onCheckChanged()
    }
}
