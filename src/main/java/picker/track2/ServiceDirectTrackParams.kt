package picker.track2

import app.track.PageTrackParams

/** Page-level track params of the quick-function (service direct) page (its open event; the caller puts the tip and the open way). */
class ServiceDirectTrackParams : PageTrackParams()
