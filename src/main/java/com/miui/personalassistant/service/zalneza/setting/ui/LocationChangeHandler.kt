/*
 * On each location change, rebuilds the fragment's function list without a tab refresh and, if a
 * bubble tip view exists, initialises it again.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.personalassistant.service.zalneza.common.receiver.LocationChangeBroadcastReceiver

class LocationChangeHandler(
    val fragment: RecommendationFragment
) : LocationChangeBroadcastReceiver.LocationChangeListener {
    override fun onLocationChanged() {
        fragment.refreshFuncViewDatas(needRefreshTab = false)
        fragment.bubbleTipView?.let {
            fragment.initBubbleView(it)
        }
    }
}
