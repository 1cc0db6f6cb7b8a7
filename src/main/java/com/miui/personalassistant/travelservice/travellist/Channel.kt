/*
 * Shared state handed to list view holders: a checked-mode flag, an optional callback, and an
 * insertion-ordered set of the travels the user has ticked.
 */
package com.miui.personalassistant.travelservice.travellist

import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

class Channel {

    var checked = false

    var callback: CheckedTravelCallback? = null

    val checkedTravelSet: MutableSet<TravelInfo> by lazy {
        LinkedHashSet<TravelInfo>()
    }

    fun setTravelChecked(info: TravelInfo?, isChecked: Boolean) {
        // A null info is ignored; adding a travel twice or removing one that is absent changes
        // nothing.
        info?.let {
            if (isChecked) {
                checkedTravelSet.add(it)
            } else {
                checkedTravelSet.remove(it)
            }
        }
    }
}
