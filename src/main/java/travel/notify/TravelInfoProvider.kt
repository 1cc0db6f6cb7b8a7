package travel.notify

/**
 * Both getters take the same isStart flag.
 */
interface TravelInfoProvider {
    fun getStationName(isStart: Boolean): String

    fun getArrivalTime(isStart: Boolean): String
}
