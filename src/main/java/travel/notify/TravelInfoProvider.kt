package travel.notify

/**
 * Both getters take the same isOnlyStart flag.
 */
interface TravelInfoProvider {
    fun getStationName(isOnlyStart: Boolean): String

    fun getArrivalTime(isOnlyStart: Boolean): String
}
