package picker.nav.track

import app.picker.track.BaseNavTrack

/**
 * Track of the nav list's recommend tab (content types -4 and -2): the common nav params and
 * whether the tab is selected.
 */
class RecommendTrackBuilder : BaseNavTrack()
