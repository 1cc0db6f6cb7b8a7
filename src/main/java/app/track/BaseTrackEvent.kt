/*
 * Base for tracking events: setTrackAction dispatches an action code to an overridable hook, the
 * putTrackParam overloads fill one parameter map, and putCommonTrackParams runs on every read of
 * trackParams.
 */
package app.track

import java.util.HashMap

abstract class BaseTrackEvent {

    companion object {
        const val TACK_EXPOSURE = 1
        const val TACK_CLICK = 2
        const val TACK_DRAG = 3
        const val TACK_RECEIVE = 4
        const val TACK_EDIT = 5
        const val TACK_REFRESH = 6
        const val TACK_BUY_SUCCESS = 7
    }

    private val mTrackParams = HashMap<String, Any>()

    /**
     * Calls the hook matching the code and returns this for chaining; an unknown code calls
     * nothing.
     */
    fun setTrackAction(trackAction: Int): BaseTrackEvent {
        when (trackAction) {
            TACK_EXPOSURE -> {
                onExposureTrack()
            }
            TACK_CLICK -> {
                onClickTrack()
            }
            TACK_DRAG -> {
                onDragTrack()
            }
            TACK_RECEIVE -> {
                onReceiveTrack()
            }
            TACK_EDIT -> {
                onEditTrack()
            }
            TACK_REFRESH -> {
                onRefresh()
            }
            TACK_BUY_SUCCESS -> {
                onBuySuccess()
            }
            else -> {
            }
        }
        return this
    }

    /**
     * Hooks do nothing by default, so a subclass overrides only the actions it tracks.
     */
    open fun onExposureTrack() {

    }

    open fun onClickTrack() {
    }

    open fun onDragTrack() {
    }

    open fun onReceiveTrack() {
    }

    open fun onEditTrack() {
    }

    open fun onRefresh() {
    }

    open fun onBuySuccess() {
    }

    abstract fun putCommonTrackParams()

    /**
     * Each read re-runs putCommonTrackParams, overwriting same-named keys, then returns the
     * backing map itself, so later puts show through it.
     */
    val trackParams: Map<String, Any>
        get() {
            putCommonTrackParams()
            return mTrackParams
        }

    /**
     * Null is stored as an empty string, and the array and list overloads do the same.
     */
    fun putTrackParam(key: String, value: String?) {
        mTrackParams[key] = value ?: ""
    }

    fun putTrackParam(key: String, value: Int) {
        mTrackParams[key] = value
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

    fun putTrackParam(key: String, value: List<*>?) {
        mTrackParams[key] = value ?: ""
    }
}
