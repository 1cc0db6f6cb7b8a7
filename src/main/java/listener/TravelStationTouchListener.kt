package listener

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Pressed feedback for a station view's "select station" area: the touched view dims while the
 * finger is down. The touch is not consumed, so the click still reaches the station view.
 */
class TravelStationTouchListener(private val stationView: View) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = PRESSED_ALPHA
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        return false
    }

    private companion object {
        const val PRESSED_ALPHA = 0.6f
    }
}
