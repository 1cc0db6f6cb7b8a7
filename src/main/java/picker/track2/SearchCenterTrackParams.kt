package picker.track2

import app.track.PageTrackParams

/** Page-level track params of the search center page (its open event; the caller puts the tip and the open way). */
class SearchCenterTrackParams : PageTrackParams()
