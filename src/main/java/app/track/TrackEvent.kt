/*
 * Keeps a per-event parameter map that subclasses fill through the putTrackParam overloads.
 * setTrackAction routes a numeric action code to one overridable hook. Reading trackParams first
 * runs putCommonTrackParams, which writes into the same map.
 */
package app.track

/**
 * Base class for data tracking events: collects the tracking parameters
 * and dispatches the tracking action to its callback.
 */
abstract class TrackEvent {
    companion object {
        const val TACK_EXPOSURE = 1
        const val TACK_CLICK = 2
        const val TACK_DRAG = 3
        const val TACK_RECEIVE = 4
        const val TACK_EDIT = 5
        const val TACK_REFRESH = 6
        const val TACK_BUY_SUCCESS = 7
    }

    /**
     * Every read calls putCommonTrackParams again and returns the backing map itself, not a copy.
     */
    open val trackParams:Map<String, Any>
        get() {
            putCommonTrackParams()
            return mTrackParams
        }

    private val mTrackParams: HashMap<String, Any> = HashMap()

    /**
     * Codes outside 1 to 7 match no branch and do nothing. Returning this lets callers chain
     * further calls.
     */
    fun setTrackAction(trackAction:Int):TrackEvent {
        when(trackAction) {
            TACK_EXPOSURE -> onExposureTrack()
            TACK_CLICK -> onClickTrack()
            TACK_DRAG -> onDragTrack()
            TACK_RECEIVE -> onReceiveTrack()
            TACK_EDIT -> onEditTrack()
            TACK_REFRESH -> onRefresh()
            TACK_BUY_SUCCESS -> onBuySuccess()
        }
        return this
    }

    abstract fun putCommonTrackParams()

    open fun onExposureTrack() {}

    open fun onClickTrack() {}

    open fun onDragTrack() {}

    open fun onRefresh() {}

    open fun onEditTrack() {}

    open fun onReceiveTrack() {}

    open fun onBuySuccess() {}

    fun putTrackParam(key: String, value: Int) {
        mTrackParams[key] = value
    }

    fun putTrackParam(key: String, value: String?) {
        // A null value is stored as the empty string because the map holds only non-null values.
        // The Array and List overloads do the same.
        mTrackParams[key] = value ?: ""
    }

    fun putTrackParam(key: String, value: Long) {
        mTrackParams[key] = value
    }

    fun putTrackParam(key: String, value: Float) {
        mTrackParams[key] = value
    }

    fun putTrackParam(key: String, value: Array<String>?) {
        mTrackParams[key] = value ?: ""
    }

    fun putTrackParam(key: String, value: List<Any>?) {
        mTrackParams[key] = value ?: ""
    }
}
