/*
 * TrackEvent subclass adding nothing; it behaves exactly like its parent.
 */
package app.stats.track

class TrackEventVariantO : TrackEvent() {
}
