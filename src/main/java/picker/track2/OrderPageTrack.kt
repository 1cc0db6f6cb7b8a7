package picker.track2

import app.track.PageTrackParams

/** Page-level track params of the order page (its open event; the caller puts the tip). */
class OrderPageTrack : PageTrackParams()
