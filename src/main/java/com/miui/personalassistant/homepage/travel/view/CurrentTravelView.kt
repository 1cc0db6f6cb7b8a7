/*
 * Container for the current-trip card that tags every click listener set on it with CURRENT_AREA.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import app.travelcard.TravelCardClickWrapper

/**
 * 当程卡片 container
 */
class CurrentTravelView(context: Context, attrs: AttributeSet?): TravelBaseView(context, attrs) {
    override fun setOnClickListener(listener: OnClickListener?) {
        // A null listener is still wrapped, so a wrapper object is installed in either case.
        super.setOnClickListener(TravelCardClickWrapper(listener, TravelCardClickArea.CURRENT_AREA))
    }
}
