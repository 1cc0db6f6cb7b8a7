/*
 * A text view that is never removed from layout; callers may still pass GONE, while visible and
 * invisible requests go through unchanged.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import kotlin.jvm.JvmOverloads

class PickerDetailTitleTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    // GONE is turned into INVISIBLE so the view keeps its space.
    override fun setVisibility(visibility: Int) {
        val v2 = if (visibility == View.GONE) View.INVISIBLE else visibility
        super.setVisibility(v2)
    }
}
