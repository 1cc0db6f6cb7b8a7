package travelsync

import android.util.Log
import com.miui.personalassistant.travelservice.database.TravelDatabase
import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo

/**
 * Keeps the deleted-travel records in step with manual travels the user deletes: each deleted
 * travel not yet recorded (by its unique code) gets a DeleteTravel row, keyed by the code's hash.
 */
object TravelSyncHelper {
    private const val TAG = "travelService_TravelSyncHelper"

    @JvmStatic
    fun onTravelsDeleted(deleted: List<ManualTravelInfo>, recorded: List<DeleteTravel>) {
        val known = recorded.map { it.travelUniqueCode }.toHashSet()
        val added = ArrayList<DeleteTravel>()
        for (info in deleted) {
            val code = info.travelUniqueCode()
            if (known.add(code)) {
                added.add(DeleteTravel(id = code.hashCode(), travelUniqueCode = code, startTime = info.startTravelTime(), arriveTime = info.arriveTime()))
            }
        }
        Log.i(TAG, "onTravelsDeleted: deleted=${deleted.size} recorded=${added.size}")
        if (added.isNotEmpty()) {
            TravelDatabase.getInstance().getTravelDao().insert(added)
        }
    }
}
