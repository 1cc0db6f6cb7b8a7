package trackparams

import app.track.PageTrackParams

/** Params of the search page's events (e.g. its cancel click): the page's common params. */
class SearchTrackParams : PageTrackParams()
