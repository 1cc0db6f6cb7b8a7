package com.miui.personalassistant.travelservice.travellist

import android.view.View

/**
 * Clicks on a trip row's card. Kind 3 is the card itself: in edit mode the click toggles the row's
 * check box, otherwise the list opens the trip.
 */
class ArrivalClickListener(private val holder: TravelCardViewHolder, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind != 3) return
        if (holder.isChecked) {
            holder.binding.checkBox.toggle()
        } else {
            holder.channel?.callback?.onCardClickToLaunch(holder.item, holder.bindingAdapterPosition)
        }
    }
}
