/*
 * TrackEvent subclass that only holds a defaultCode constant of zero.
 */
package app.stats.track

class TrackConstants : TrackEvent() {
    companion object {
        const val defaultCode = 0
    }
}
