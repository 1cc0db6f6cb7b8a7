/*
 * Holds the views of one station row and, once at creation, sets up its rounded, clipped
 * background, accessibility delegate and click listener. StationAdapter fills the views on each
 * bind. It also reads and updates isCheckedState to decide when to play the check animation, and
 * data keeps the item last bound.
 */
package com.miui.personalassistant.service.travel.views

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.CornerOutlineProvider
import com.miui.personalassistant.utils.ViewUtils2
import travel.notify.TravelInfoProvider
import unnamed.NonClickableAccessibilityDelegate
import app.ui.ValueSupplier

class StationViewHolder<T : TravelInfoProvider>(
    val adapter: StationAdapter<T>,
    view: View,
) : RecyclerView.ViewHolder(view) {
    var data: T? = null
    /**
     * True when this holder last showed its row as selected; StationAdapter compares against it to
     * detect a newly selected row.
     */
    var isCheckedState = false

    /**
     * Computed on first get, then cached per holder. Only flight-mode binds read it, as a format
     * pattern that takes the departure and arrival names.
     */
    private val textScaleProvider: Lazy<String> = lazy { ValueSupplier(view, 3).invoke() as String }

    /**
     * requireViewById throws if the layout lacks the id, so a missing view fails when the holder
     * is created rather than on bind.
     */
    val rootLayout: RelativeLayout = view.requireViewById(R.id.root)
    val timeView: TextView = view.requireViewById(R.id.tv_time)
    val stationView: TextView = view.requireViewById(R.id.tv_station)
    val radioButton: AppCompatRadioButton = view.requireViewById(android.R.id.checkbox)

    fun getTextScaleProvider(): Lazy<String> {
        return textScaleProvider
    }

    init {
        // The row's corners are clipped to an outline whose radius comes from a dimension
        // resource.
        val radius = view.resources.getDimension(R.dimen.pa_travel_manual_record_radius)
        rootLayout.outlineProvider = CornerOutlineProvider(radius)
        rootLayout.clipToOutline = true
        rootLayout.accessibilityDelegate = NonClickableAccessibilityDelegate(null)
        if (adapter.isDepartureMode) {
            ViewUtils2.setPaddingPixels(
                rootLayout,
                -1, R.dimen.pa_travel_manual_record_padding_vertical,
                -1, R.dimen.pa_travel_manual_record_padding_vertical
            )
        }
        rootLayout.setOnClickListener(ClickToggleListener(this))
    }

    companion object {
        // Shows the text, or keeps the view's space while hiding it when the text is empty
        fun setTextOrHide(textView: TextView, text: String) {
            if (text.isNotEmpty()) {
                textView.visibility = View.VISIBLE
                textView.text = text
            } else {
                textView.visibility = View.INVISIBLE
            }
        }
    }
}
