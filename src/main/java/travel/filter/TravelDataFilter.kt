/*
 * Narrows a list of travel records in three passes and logs the size after each. The first pass
 * drops trips starting more than 30 days ahead. The second splits the rest by how long ago they
 * ended: records past the threshold go to the callback, and only the others continue. The last
 * pass drops those whose unique code is in deletedTravel. All times are compared in seconds.
 */
package travel.filter

import android.util.Log

import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

class TravelDataFilter<T : TravelInfo> {

    companion object {

        private const val TAG = "travelService_TravelDataFilter"

        @JvmStatic
        fun filterTravelData(
            travelDataList: List<TravelInfo>,
            deletedTravel: Set<Any>,
            callback: Function1<List<TravelInfo>, Unit>?
        ): List<TravelInfo> {
            // An empty list is returned as is, with no logging and no callback.
            if (travelDataList.isEmpty()) return travelDataList
            // 获取运行日志标签
            val typeName = if (travelDataList[0] is SmsTravelInfo) {
                "Sms"
            } else if (travelDataList[0] is CrgtTravelInfo) {
                "Crgt"
            } else if (travelDataList[0] is ManualTravelInfo) {
                "Manual"
            } else {
                "UnKnow"
            }

            // 过滤30天以外数据
            val nowTime = System.currentTimeMillis() / 1000
            val dataList = ArrayList<TravelInfo>()
            for (travelData in travelDataList) {
                // Keeps trips starting at most 2,592,000 s (30 days) from now; a trip that has
                // already started gives a negative difference and is kept.
                if ((travelData.startTravelTime() - nowTime) <= + 30 * 24 * 3600) {
                    dataList.add(travelData)
                }
            }
            Log.i(
                TAG, typeName + " data size change from " + travelDataList.size + " to " +
                        dataList.size + " after filter outRange"
            )

            // 过期数据上报
            val filterDataList = ArrayList<TravelInfo>()
            val expiredDataList = ArrayList<TravelInfo>()
            for (data in dataList) {
                // Crgt records use their event end time; every other type uses its arrival time.
                val endTime = if (data is CrgtTravelInfo) { data.eventEndTime() } else { data.arriveTime() }
                // Records with no positive end time reach neither list, so they are neither
                // reported nor returned.
                if (endTime > 0) {
                    // Example: a travelType 2 trip that ended 700 s ago passes the 600 s threshold
                    // and goes to filterDataList; a trip of any other type needs 3600 s, so after
                    // 700 s it stays in expiredDataList.
                    if (nowTime - endTime >= if (data.travelType == 2) 10 * 60 else 1 * 60 * 60) {
                        filterDataList.add(data)
                    } else {
                        expiredDataList.add(data)
                    }
                }
            }
            callback?.invoke(filterDataList)
            Log.i(
                TAG, typeName + " data size change from " + dataList.size + " to " +
                        expiredDataList.size + " after filter expired"
            )

            // 过滤删除的旅程
            val realDataList = ArrayList<TravelInfo>()
            for (item in expiredDataList) {
                // Matching uses travelUniqueCode() against the set, so deletedTravel must hold
                // codes of the same type and equality.
                if (!deletedTravel.contains(item.travelUniqueCode())) {
                    realDataList.add(item)
                }
            }
            Log.i(
                TAG, typeName + " data size change from " + expiredDataList.size + " to " +
                        realDataList.size + " after filter deleted"
            )

            return realDataList
        }
    }
}
