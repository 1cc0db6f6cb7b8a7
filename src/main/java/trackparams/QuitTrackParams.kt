package trackparams

import app.track.PageTrackParams

/** Params of a picker page's quit event: the page's common params. */
class QuitTrackParams : PageTrackParams()
