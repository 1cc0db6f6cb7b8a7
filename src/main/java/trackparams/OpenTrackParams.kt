package trackparams

import app.track.PageTrackParams

/** Params of a picker page's open event: the page's common params. */
class OpenTrackParams : PageTrackParams()
