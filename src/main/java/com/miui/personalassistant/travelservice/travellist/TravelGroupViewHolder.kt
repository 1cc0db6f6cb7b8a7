/*
 * View holder for a travel group that reads two top paddings from the resource provider:
 * firstPaddingTop with the flag true, paddingTop with false.
 */
package com.miui.personalassistant.travelservice.travellist

import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfoGroup

class TravelGroupViewHolder(binding: TravelGroupBinding, resProvider: ResProvider, channel: Channel?) :
    BaseViewHolder<TravelInfoGroup, TravelGroupBinding>(binding, resProvider, channel) {

    /**
     * Each value is fetched once, on first access, and then cached.
     */
    val firstPaddingTop: Int by lazy {
        resProvider.getGroupPadding(true)
    }

    val paddingTop: Int by lazy {
        resProvider.getGroupPadding(false)
    }
}
