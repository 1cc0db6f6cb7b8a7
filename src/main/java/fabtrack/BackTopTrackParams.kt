package fabtrack

import app.track.PageTrackParams

/** Params of the picker home page's back-to-top button: the page's common params and its open way. */
class BackTopTrackParams : PageTrackParams()
