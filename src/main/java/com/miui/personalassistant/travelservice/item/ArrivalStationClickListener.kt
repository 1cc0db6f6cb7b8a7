/*
 * Handles a pick in the arrival-station drop-down. It stores the picked index, looks up the train
 * schedule entry at that position from the binder's wrapper, and writes it to the SmsTravelInfo as
 * its arrival schedule. Only when that lookup succeeds does it hide the arrival selector, re-bind
 * the arrival info and save the changed travel info through the SMS travel DAO. The popup step at
 * the end runs on every click.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import miuix.popupwidget.widget.DropDownPopupWindow

private const val TAG = "Travel.TravelItemViewBinder"

class ArrivalStationClickListener(
    val menu: PaCompatDropDownSingleChoiceMenu,
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        menu.apply {
            // The index is set before the lookup, so it changes even if no station is resolved
            // below.
            selectedIndex = position
            adapter?.let { paAdapter ->
                val providedItem = paAdapter.binder.wrapper.travelInfo
                // Station is null when the travel info is not an SmsTravelInfo, when the schedule
                // list is null or empty, or when indexing throws (for example, position 3 in a
                // 2-item list), since the catch turns any exception into null.
                val station = try {
                    if (providedItem is SmsTravelInfo) {
                        val scheduleList = paAdapter.binder.wrapper.trainScheduleList
                        if (!scheduleList.isNullOrEmpty()) {
                            // The entry is assigned to the travel info as a side effect and is
                            // also the block's value, so station and arriveTrainSchedule hold the
                            // same entry.
                            scheduleList[position].also { providedItem.arriveTrainSchedule = it }
                        } else {
                            Log.w(
                                "Travel.TravelDisplayWrapper",
                                "onArrivalStationSelected failed: scheduleList is empty."
                            )
                            null
                        }
                    } else {
                        null
                    }
                } catch (e: Exception) {
                    Log.e("Travel.TravelDisplayWrapper", "onArrivalStationSelected err", e)
                    null
                }
                Log.i(
                    TAG,
                    "onArrivalStationSelected -> index: $position, station: ${station?.name}"
                )
                // The view update and the save only happen for a resolved station, so a failed
                // pick leaves the card and the stored data unchanged.
                if (station != null) {
                    paAdapter.binder.apply {
                        setSelectArrivalVisible(false)
                        bindArrivalInfo(wrapper)
                        val providedItem1 = wrapper.travelInfo
                        if (providedItem1 is SmsTravelInfo) {
                            // When TravelCenter is not initialized, the database write is skipped,
                            // but the in-memory arrival schedule set above stays.
                            if (TravelCenter.initialized.get()) {
                                TravelCenter.dataRepository.smsTravelDataManager.dao.updateTravelInfo(providedItem1)
                            }
                        }
                    }
                }
            }
            // Runs after the adapter work on every click, including when the adapter is null or no
            // station resolved.
            popupWindow?.let { popup ->
                popup.b?.dismiss()
                (popup.h as? DropDownPopupWindow.c_2)?.a()
            }
        }
    }
}
