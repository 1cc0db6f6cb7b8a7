/*
 * A text view that wraps every click listener it is given so that clicks are recorded as BIND_AREA
 * clicks of the travel card.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.miui.personalassistant.homepage.travel.track.TravelCardClickArea
import app.travelcard.TravelCardClickWrapper as TravelCardClickListener

class TravelUnauthorizedTipView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : AppCompatTextView(context, attributeSet) {

    override fun setOnClickListener(onClickListener: View.OnClickListener?) {
        super.setOnClickListener(TravelCardClickListener(onClickListener, TravelCardClickArea.BIND_AREA))
    }
}
