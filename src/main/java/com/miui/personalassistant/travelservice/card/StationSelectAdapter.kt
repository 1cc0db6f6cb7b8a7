/*
 * Array adapter for the station picker list; it pads rows by their position and adds touch and
 * hover feedback.
 */
package com.miui.personalassistant.travelservice.card

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.miui.personalassistant.R
import miuix.animation.Folme
import miuix.animation.IHoverStyle

class StationSelectAdapter(
    context: Context,
    val stations: ArrayList<StationItem>,
    resource: Int
) : ArrayAdapter<StationItem>(context, resource, stations) {
    /**
     * Out-of-range positions return null instead of throwing.
     */
    override fun getItem(position: Int): StationItem? =
        if (position in stations.indices) {
            super.getItem(position)
        } else {
            null
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context = context
        val count = count

        val view = super.getView(position, convertView, parent)

        // By default the top padding is small and the bottom is large; the when below keeps that
        // only for the last of several rows.
        var topPadding = context.resources.getDimensionPixelSize(R.dimen.pa_travel_select_station_item_padding_small)
        var bottomPadding = context.resources.getDimensionPixelSize(R.dimen.pa_travel_select_station_item_padding_large)
        // With count 3, row 0 gets large/small, row 1 small/small and row 2 small/large; with a
        // single row, both are small.
        when {
            count == 1 -> {
                bottomPadding = topPadding
            }
            position == 0 -> {
                val tmp = topPadding
                topPadding = bottomPadding
                bottomPadding = tmp
            }
            position != count - 1 -> {
                bottomPadding = topPadding
            }
        }
        view.setPaddingRelative(view.paddingStart, topPadding, view.paddingEnd, bottomPadding)

        // This runs on every getView call, so recycled views get the handlers again.
        Folme.useAt(view).touch().setScale(1f).handleTouchOf(view)
        Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.NORMAL).handleHoverOf(view)
        return view
    }
}
