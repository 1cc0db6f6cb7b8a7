package filterclose

import app.track.PageTrackParams

/** Params of the filter page's close event: the page's common params and the current sift results. */
class FilterCloseTrackParams : PageTrackParams()
