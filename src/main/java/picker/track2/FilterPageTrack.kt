package picker.track2

import app.track.PageTrackParams

/** Page-level track params of the filter page (its open event; the caller puts the tip and the sift selections). */
class FilterPageTrack : PageTrackParams()
