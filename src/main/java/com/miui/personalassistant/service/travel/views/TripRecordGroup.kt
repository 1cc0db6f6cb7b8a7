/*
 * A vertical linear layout that clips its children to an outline with rounded corners. The corner
 * radius comes from a dimension resource.
 */
package com.miui.personalassistant.service.travel.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.CornerOutlineProvider

class TripRecordGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /**
     * The provider is created lazily from the dimension, and its first use is the init block
     * below.
     */
    private val radiusOutlineProvider: CornerOutlineProvider by lazy {
        CornerOutlineProvider(resources.getDimension(R.dimen.pa_travel_manual_record_radius))
    }

    init {
        orientation = VERTICAL
        // Clipping takes effect only together with the outline provider set on the next line.
        clipToOutline = true
        outlineProvider = radiusOutlineProvider
    }
    companion object {
        const val DEFAULT_VALUE = 0
    }
    /**
     * Changes the radius on the existing provider in place, without replacing it, by re-reading
     * the same dimension.
     */
    fun updateRadius() {
        radiusOutlineProvider.cornerRadius = resources.getDimension(R.dimen.pa_travel_manual_record_radius)
    }

}
