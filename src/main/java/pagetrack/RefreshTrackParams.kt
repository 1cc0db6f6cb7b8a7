package pagetrack

import app.track.PageTrackParams

/** Params of a pull-to-refresh of the picker home page: the page's common params and its open way. */
class RefreshTrackParams : PageTrackParams()
