package filterclick

import app.track.PageTrackParams

/** Params of a click on a filter option: the page's common params, the open way and the sift results. */
class FilterClickTrackParams : PageTrackParams()
