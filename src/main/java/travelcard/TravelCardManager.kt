/*
 * Shared holder for the travel card view and its visibility. Callers record whether travel data
 * exists, then visibility requests show the card and publish the flag through LiveData, unless
 * travel reminders are off.
 */
package travelcard

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer
import com.miui.personalassistant.travelservice.card.TravelCardHost
import com.miui.personalassistant.travelservice.datacenter.TravelAssistantRepository

object TravelCardManager {
    private const val TAG = "TravelCardManagerImpl"

    @JvmField
    var travelCardView: TravelCardViewContainer? = null
    @JvmField
    val visibleLiveData = MutableLiveData<Boolean>()
    @JvmField
    var hasTravelData = false

    @JvmStatic
    fun setTravelCardVisible(visible: Boolean) {
        // With reminders off, the card is hidden and visibleLiveData stays unchanged.
        if (!TravelAssistantRepository.TravelSwitches.isTravelReminderEnabled()) {
            Log.i(TAG, "travel card disabled !!!")
            travelCardView?.hideTravelCard()
        } else {
            Log.i(TAG, "setTravelCardVisible: $visible")
            // A false request never hides the card, and data that arrives later shows only on the
            // next call; setValue needs the main thread.
            if (visible && hasTravelData) {
                Log.i(TAG, "onTravelCardVisibleChanged hasTravelData")
                travelCardView?.showTravelCard()
            }
            visibleLiveData.setValue(visible)
        }
    }

    fun getTravelCard(): TravelCardHost? {
        return travelCardView?.getTravelCard()
    }

    fun onTravelDataChanged(hasData: Boolean) {
        Log.i(TAG, "onTravelDataChanged $hasData")
        hasTravelData = hasData
    }
}
