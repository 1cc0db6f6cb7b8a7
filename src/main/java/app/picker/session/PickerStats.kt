/*
 * Holds launch counters and timing values as shared mutable fields.
 */
package app.picker.session

object PickerStats {
    var launchCount: Int = 0
    var isFirstLaunch: Boolean = false
    var startTime: Long = 0
    var endTime: Long = 0
    var duration: Long = 0
}
