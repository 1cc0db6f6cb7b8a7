/*
 * Dispatches a card tap by type. Type 0 treats the target as the travel card controller: it stores
 * the tap time and the trip's unique code with TravelMMKVHelper and submits a
 * MultiDispatchRunnable for the controller to the travel executor, if there is one. Any other type
 * treats the target as a PickerEmptyFragment and posts runnables to the focused view and to the
 * tapped view.
 */
package com.miui.personalassistant.travelservice.card

import android.content.ComponentCallbacks
import android.view.View

import app.ui.RunnableDispatcher

import com.miui.personalassistant.core.view.MultiDispatchRunnable
import com.miui.personalassistant.picker.fragment.business.PickerEmptyFragment
import com.miui.personalassistant.travelservice.util.TravelExecutor
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper

class TravelCardClickListener(
    target : ComponentCallbacks,
    type : Int,
) : View.OnClickListener {

    val target : ComponentCallbacks = target
    val type : Int = type

    override fun onClick(v: View?) {
        when(type){
            0->{
                TravelMMKVHelper.getInstance()
                    .put(System.currentTimeMillis(), "last_travel_time_stamp", false)
                // The cast throws if a type-0 listener was given a different kind of target.
                val tmp: TravelCardController = target as TravelCardController
                TravelMMKVHelper.getInstance().put(tmp.displayInfo.travelInfo.travelUniqueCode(), "last_travel_unique_code", false)
                TravelExecutor.getInstance().executor?.submit(MultiDispatchRunnable(tmp,3))
            }
            else ->{
                val tmp: PickerEmptyFragment = target as PickerEmptyFragment
                tmp.activity?.currentFocus?.let {
                    it.post(RunnableDispatcher(it,4))
                }
                v!!.post(MultiDispatchRunnable(tmp,5))
            }
        }
    }
}
