package exposure

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.exposure.CardExposureHandler
import exposure.info.ViewExposureCallback
import com.miui.personalassistant.picker.feature.anim.CardListTransitionListener
import picker.cardanim.CardListState

/**
 * Watches one card holder's view on its own: once at least [ratio] of its area has stayed on
 * screen for [duration] ms, the card is reported through [callback] (the picker card handler),
 * once per bound position until the view leaves the window.
 */
class CardExposureHelper(val holder: RecyclerView.ViewHolder) {
    var ratio = 0.5f
    var duration = 1000L
    var callback: ViewExposureCallback = CardExposureHandler()

    /**
     * The card's list animation: one state per state id, made on first use; the listener is the
     * one the card list animation installs for this card.
     */
    private val cardStates = HashMap<Int, CardListState>()
    var transitionListener: CardListTransitionListener? = null

    fun getCardState(stateId: Int): CardListState? =
        cardStates.getOrPut(stateId) { object : CardListState() {} }

    private val reported = HashSet<Int>()
    private var visibleSince = 0L
    private var timedPosition = RecyclerView.NO_POSITION
    private val rect = Rect()
    private val handler = Handler(Looper.getMainLooper())
    private val checkRunnable = Runnable { checkExposure() }
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener { checkExposure() }

    init {
        holder.itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                v.post { checkExposure() }
            }

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                handler.removeCallbacks(checkRunnable)
                // A card scrolled away and shown again counts anew.
                reported.clear()
                visibleSince = 0L
            }
        })
    }

    fun checkExposure() {
        handler.removeCallbacks(checkRunnable)
        val view = holder.itemView
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION || position in reported) return
        if (position != timedPosition) {
            timedPosition = position
            visibleSince = 0L
        }
        val area = view.width.toLong() * view.height
        rect.setEmpty()
        val visible = area > 0 && view.isShown && view.getGlobalVisibleRect(rect) &&
            rect.width().toLong() * rect.height() >= area * ratio
        if (!visible) {
            visibleSince = 0L
            return
        }
        val now = System.currentTimeMillis()
        if (visibleSince <= 0L) visibleSince = now
        if (now - visibleSince >= duration) {
            visibleSince = 0L
            if (callback.onViewHolderExposed(holder, position)) {
                reported.add(position)
            }
        } else {
            handler.postDelayed(checkRunnable, duration - (now - visibleSince))
        }
    }
}
