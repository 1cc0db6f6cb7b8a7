/*
 * Interface that returns a station name and a time for either the start or the end of a trip,
 * chosen by isStart.
 */
package travel.notification

interface TravelStationInfo {
    fun getStationName(isStart: Boolean): String

    //出发/到达时间
    fun getArrivalTime(isStart: Boolean): String

}
