package picker.track2

import app.track.PageTrackParams

/** Page-level track params of the picker home page (its close event; the caller puts the tip, duration and row count). */
class HomePageTrack : PageTrackParams()
