package app.report.time

/**
 * The date-only and time-only constructors mark the unused parts with -1;
 * the no-arg constructor leaves every part at 0.
 */
class TimeStamp (){
    @JvmField var year = 0
    @JvmField var month = 0
    @JvmField var day = 0
    @JvmField var second = 0
    @JvmField var hour = 0
    @JvmField var minute = 0

    constructor(year: Int, month: Int, day: Int) : this() {
        this.hour = -1
        this.minute = -1
        this.second = -1
        this.year = year
        this.month = month
        this.day = day
    }

    constructor(hour: Int, minute: Int) : this() {
        this.year = -1
        this.month = -1
        this.day = -1
        this.second = -1
        this.hour = hour
        this.minute = minute
    }

    /**
     * Parts are not padded; TimeStamp(9, 5) prints "-1--1--1 9:5:-1".
     */
    override fun toString(): String {
        return "$year-$month-$day $hour:$minute:$second"
    }
}
