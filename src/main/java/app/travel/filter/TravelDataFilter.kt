/*
 * Narrows a list of travel records in three passes and returns the kept ones in their original
 * order. The first pass drops trips starting more than 30 days ahead. The second splits trips with
 * a positive end time into expired and current, and the third removes current trips whose unique
 * code is in the deleted set. The expired records go to the callback before the deletion pass.
 * Times are compared in seconds since the epoch.
 */
package app.travel.filter

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import functions.ValueFunction

class TravelDataFilter<T : TravelInfo?> {
    companion object {
        /**
         * @param travelDataList 带过滤的数据列表
         * @param deletedTravel 已删除的行程id
         * 1、过滤掉出发时间在当前时间往后30天以外的数据
         * 2、过滤掉结束时间不大于0的数据
         * 3、过滤掉行程结束已超过1h（travelType为2的已超过10min）的数据
         * 4、过滤掉已经被删除的数据
         */
        fun <T : TravelInfo?> filterTravelData(
            travelDataList: MutableList<T>,
            deletedTravel: Set<String?>,
            callback: ValueFunction?
        ): MutableList<T> {
            // An empty list is returned unchanged and the callback is not invoked.
            if (travelDataList.isNullOrEmpty()) return travelDataList
            val currentTime = System.currentTimeMillis() / 1000
            // The log label comes from the first element only, so a mixed list is logged under the
            // first element's kind.
            val travelType =
                if (travelDataList[0] is SmsTravelInfo) "Sms" else if (travelDataList[0] is CrgtTravelInfo) "Crgt" else if (travelDataList[0] is ManualTravelInfo) "Manual" else "UnKnow"
            var beforeReduceList: MutableList<T?> = ArrayList()
            //先过滤掉出发时间在30天以外的行程
            for (t in travelDataList) {
                // 2592000 seconds is 30 days. Trips that already started give a negative
                // difference and are kept.
                if (t!!.startTravelTime() - currentTime <= 2592000L) {
                    beforeReduceList.add(t)
                }
            }
            Log.i(
                "travelService_TravelDataFilter",
                "$travelType data size change from ${travelDataList.size} to ${beforeReduceList.size} after filter outRange"
            )
            //先过滤掉已经过期的行程
            val shouldReduceList: MutableList<T> = ArrayList()
            val afterReduceList: MutableList<T> = ArrayList()

            for (t in beforeReduceList) {
                // Crgt trips end at eventEndTime, and all others end at arriveTime.
                val endTime = when (t) {
                    is CrgtTravelInfo -> t.eventEndTime()
                    else -> t!!.arriveTime()
                }
                // Records without a positive end time are dropped from both lists, so the callback
                // never sees them.
                if (endTime <= 0) continue;
                // The grace period is 600 s for travelType 2 and 3600 s otherwise. A type-2 trip
                // that ended 700 s ago is expired, while a trip of any other type that ended 700 s
                // ago is kept.
                if (currentTime - endTime >= if (t!!.travelType == 2) 10 * 60 else 60 * 60) {
                    shouldReduceList.add(t)
                } else {
                    afterReduceList.add(t)
                }
            }
            // The callback must be non-null whenever the list is not empty. It is called even when
            // no record expired, with an empty list.
            callback!!.invoke(shouldReduceList as MutableList<Any?>)
            Log.i(
                "travelService_TravelDataFilter",
                "$travelType data size change from ${beforeReduceList.size} to ${afterReduceList.size} after filter expired"
            )

            //再从afterReduceList中过滤掉已经删除的数据
            beforeReduceList = ArrayList()
            for (t in afterReduceList) {
                if (!deletedTravel.contains(t!!.travelUniqueCode())) {
                    beforeReduceList.add(t)
                }
            }
            Log.i(
                "travelService_TravelDataFilter",
                "${travelType} data size change from ${afterReduceList.size} to ${beforeReduceList.size} after filter deleted"
            )
            // beforeReduceList was reused as the output of the deletion pass, so this returns the
            // final filtered list.
            return beforeReduceList as MutableList<T>
        }
    }
}
