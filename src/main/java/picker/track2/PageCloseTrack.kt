/*
 * Result-tracking params with no extra fields; everything is inherited from PageOpenResultTrack.
 */
package picker.track2

class PageCloseTrack : PageOpenResultTrack()
