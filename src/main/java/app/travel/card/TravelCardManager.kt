/*
 * Holds process-wide travel card state: the attached card view, a LiveData of the last requested
 * visibility and a flag saying whether travel data exists. A show happens only when visibility is
 * requested while hasTravelData is already true, so setTravelDataChanged must run first.
 */
package app.travel.card

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer
import com.miui.personalassistant.travelservice.card.TravelCard
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository

object TravelCardManager {
    @JvmField
    var travelCardView: TravelCardViewContainer? = null
    @JvmField
    val travelDataState = MutableLiveData<Boolean>()
    @JvmField
    var hasTravelData = false

    @JvmStatic
    fun updateTravelCardVisible(visible: Boolean) {
        // With reminders disabled the card is hidden and travelDataState is left unchanged.
        if (!TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()) {
            Log.i("TravelCardManagerImpl", "travel card disabled !!!")
            travelCardView?.hideTravelCard()
            return
        }
        Log.i("TravelCardManagerImpl", "setTravelCardVisible: $visible")
        // Passing false does not hide the card; it only updates travelDataState.
        if (visible && hasTravelData) {
            Log.i("TravelCardManagerImpl", "onTravelCardVisibleChanged hasTravelData")
            travelCardView?.showTravelCard()
        }
        // LiveData.setValue must be called on the main thread.
        travelDataState.setValue(visible)
    }

    fun getTravelCard(): TravelCard? {
        return travelCardView?.getTravelCard()
    }

    fun setTravelDataChanged(hasData: Boolean) {
        Log.i("TravelCardManagerImpl", "onTravelDataChanged $hasData")
        hasTravelData = hasData
    }
}
