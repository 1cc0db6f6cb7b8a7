package picker.track2

import app.track.PageTrackParams

/** Page-level track params of a card list page (its open event, filled from the page-local info). */
class ListPageTrack : PageTrackParams()
