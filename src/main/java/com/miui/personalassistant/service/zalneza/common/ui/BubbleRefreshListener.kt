/*
 * On each location change, passes the fragment's bubble preference to its handleTopBubble, doing
 * nothing while that preference is null.
 */
package com.miui.personalassistant.service.zalneza.common.ui

import com.miui.personalassistant.service.zalneza.common.receiver.LocationChangeBroadcastReceiver

//2.监听器实现
class BubbleRefreshListener(private val fragment: AbsFeatureFragment) : LocationChangeBroadcastReceiver.LocationChangeListener{

    override fun onLocationChanged() {
        fragment.bubblePreference?.let { fragment.handleTopBubble(it) }
    }
}
