package travel

/**
 * A date (year, one-based month, day) or a time of day (hour, minute) picked or parsed for a
 * travel; a field that was not set is -1.
 */
class TravelDateTime() {
    @JvmField
    var year: Int = -1

    @JvmField
    var month: Int = -1

    @JvmField
    var day: Int = -1

    @JvmField
    var hour: Int = -1

    @JvmField
    var minute: Int = -1

    @JvmField
    var second: Int = -1

    constructor(hour: Int, minute: Int) : this() {
        this.hour = hour
        this.minute = minute
    }

    constructor(year: Int, month: Int, day: Int) : this() {
        this.year = year
        this.month = month
        this.day = day
    }

    override fun toString(): String = "TravelDateTime($year-$month-$day $hour:$minute:$second)"
}
