/*
 * Event codes for prefetch start, finish and cancel, reported with a description.
 */
package app.prefetch

interface PrefetchEventCallback {

    companion object {
        const val EVENT_START = 1
        const val EVENT_FINISH = 2
        const val EVENT_CANCEL = 3
    }

    fun onPrefetchEvent2(eventCode: Int, desc: String)
}
