/*
 * Supplies the rows of the arrival-station drop-down menu. Each row is built by ArrayAdapter from
 * the given station names. The row then gets an accessibility description made from a provider
 * string resource and the matching station name in the trip wrapper's schedule list. Finally its
 * vertical padding is set by position, and Folme touch and hover effects are attached. The owning
 * item binder is reached through the menu's listener, which must be an ArrivalMenuListener.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import miuix.animation.Folme
import miuix.animation.IHoverStyle

class StationMenuAdapter(
    val menu: PaCompatDropDownSingleChoiceMenu,
    context: Context,
    scheduleStations: ArrayList<String>
) : ArrayAdapter<String>(
    context,
    R.layout.miuix_appcompat_select_dropdown_popup_singlechoice,
    scheduleStations
) {
    /** The item whose arrival stations this menu lists. */
    val binder: TravelItemViewBinder
        get() = (menu.listener as TravelItemViewBinder.ArrivalMenuListener).binder

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val view = super.getView(position, convertView, parent)
        // The cast runs on every call. A menu whose listener is of another type throws
        // ClassCastException here, before any row is returned.
        val binder = (menu.listener as TravelItemViewBinder.ArrivalMenuListener).binder
        view?.let { v ->
            val wrapper = binder.wrapper
            TravelItemGlobals.contentDescriptionProvider.run {
                if (this == null) {
                    Log.e(
                        "Travel.TravelItemViewBinder",
                        "initStationMenuContentDescription failed: provider = null"
                    )
                } else {
                    // trainScheduleList is filled on first use: from SmsTravelInfo's selectable
                    // stations, or an empty list otherwise. This keeps the !! below from failing.
                    if (wrapper.trainScheduleList == null) {
                        val travelInfo = wrapper.travelInfo
                        wrapper.trainScheduleList =
                            if (travelInfo is SmsTravelInfo) travelInfo.trainCanSelectStationList else emptyList()
                    }

                    val scheduleStations = wrapper.trainScheduleList!!
                    // There are three outcomes: an empty list logs, a position in 0..size-1 sets
                    // the description, and any other position logs the position and size. The row
                    // position comes from this adapter's own string list, while the name is read
                    // from the wrapper's list, so the range check covers the two lists differing
                    // in size.
                    if (scheduleStations.isEmpty()) {
                        Log.e(
                            "Travel.TravelItemViewBinder",
                            "initStationMenuContentDescription err: scheduleStations is empty"
                        )
                    } else if (position in 0..scheduleStations.size - 1) {
                        val initializedStationName = scheduleStations[position].name
                        if (initializedStationName.isNullOrEmpty()) {
                            Log.e(
                                "Travel.TravelItemViewBinder",
                                "initStationMenuContentDescription err: initializedStationName is empty"
                            )
                        } else {
                            // With no context the description stays null, and that case is logged
                            // as an empty description.
                            val context = binder.getContextOrNull()
                            val contentDescription = context
                                ?.getString(
                                    provideContentDescriptionResource(2),
                                    initializedStationName
                                )
                            if (contentDescription.isNullOrEmpty()) {
                                Log.e(
                                    "Travel.TravelItemViewBinder",
                                    "initStationMenuContentDescription err: contentDescription is empty"
                                )
                            } else {
                                v.contentDescription = contentDescription
                            }
                        }
                    } else {
                        Log.e(
                            "Travel.TravelItemViewBinder",
                            "initStationMenuContentDescription err: invalid position: $position, size: ${scheduleStations.size}"
                        )
                    }
                }
            }
        } ?: Log.e(
            "Travel.TravelItemViewBinder",
            "initStationMenuContentDescription err: itemView = null"
        )

        // The padding is set whether or not the description step succeeded.
        val context2 = context
        val count = count
        val layoutParams = view.layoutParams
        val paddingLeft = view.paddingStart
        val paddingTop = view.paddingTop
        val paddingRight = view.paddingEnd
        val paddingBottom = view.paddingBottom

        val value: Int
        val value2: Int
        // A lone row gets small padding at top and bottom. Otherwise the first row gets a large
        // top, the last row a large bottom, and any middle row small padding on both sides. For a
        // count of 3: row 0 is large/small, row 1 small/small and row 2 small/large. The count of
        // 1 is checked first, so a single row never gets large padding.
        if (count == 1) {
            value = context2.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
            value2 = context2.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
        } else if (position == 0) {
            value = context2.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_large)
            value2 = context2.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
        } else if (position == count - 1) {
            value = context2.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
            value2 = context2.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_large)
        } else {
            value = context2.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
            value2 = context2.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_drop_down_menu_padding_small)
        }
        // The start and end padding of the possibly recycled view are kept, and only top and
        // bottom are replaced.
        view.setPaddingRelative(paddingLeft, value, paddingRight, value2)
        // The touch effect keeps the row at scale 1.0. Both effects are attached again on every
        // call, recycled rows included.
        Folme.useAt(view).touch().setScale(1.0f).handleTouchOf(view)
        Folme.useAt(view).hover().setEffect(IHoverStyle.HoverEffect.NORMAL).handleHoverOf(view)
        return view
    }
}
