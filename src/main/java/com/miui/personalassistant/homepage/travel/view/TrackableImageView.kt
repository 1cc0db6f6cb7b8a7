/*
 * Image view that records the last resource id given to setImageResource.
 */
package com.miui.personalassistant.homepage.travel.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class TrackableImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Stays 0 until setImageResource runs; the other image setters are not overridden, so they
     * leave the previous id in place.
     */
    var currentResourceId = 0
        private set

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        currentResourceId = resId
    }
}
