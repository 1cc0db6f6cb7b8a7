/*
 * Drives entrance animations for the cards that are visible in the picker list. The init block
 * derives two Y positions from screen size and dimensions: where a scanning line stops, and the Y
 * a card's top must pass. ScrollStateListener collects the visible CardViewHolders once, prepares
 * them under state 0 and starts them under state 1. On pads each GridCardHolder's expose-tracker
 * card state is used; elsewhere a "scanning_line" value is animated, and CardTransitionListener
 * starts each card that the line passes. startCardAnimation is shared with CardScrollListener, and
 * lastAnimatedPosition records the last card started so that scrolling can continue from there.
 */
package app.cardanim

import android.content.res.Configuration
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import app.listener2.CardViewHolder
import app.picker.card2.GridCardHolder
import app.picker.stub.NullStub
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.feature.anim.CardListTransitionListener
import com.miui.personalassistant.picker.views.recycler.PickerCompatRecyclerView
import com.miui.personalassistant.utils.DeviceUtils2
import java.lang.ref.WeakReference
import miuix.animation.Folme
import miuix.animation.base.AnimConfig
import miuix.animation.listener.TransitionListener
import miuix.animation.listener.UpdateInfo
import miuix.animation.utils.EaseManager

private const val TAG = "PickerListAnimation.CardListAnimationController"

/**
 * Controller for managing sequential card list scanning animations.
 *
 * This class handles the scanning light effect that animates cards sequentially
 * as they become visible during scrolling.
 *
 * @param activity Activity context for resources and display metrics
 */
class CardListAnimationController(activity: FragmentActivity) {
    // True on pads, where cards are animated through their own card state instead of a scanning line
    @JvmField
    val scanningEnabled: Boolean = DeviceUtils2.isPad()

    // RecyclerView to animate
    @JvmField
    var recyclerView: PickerCompatRecyclerView? = null

    // LayoutManager to get the visible cards of recyclerView
    @JvmField
    var layoutManager: LinearLayoutManager? = null

    // Listener to handle scroll events of recyclerView
    @JvmField
    var scrollListener: CardScrollListener? = null

    // Listener to handle state events of recyclerView
    @JvmField
    var stateListener: ScrollStateListener? = null

    // Position of last animated card
    @JvmField
    var lastAnimatedPosition: Float = -1f

    // Offset Y the scanning line moves to
    @JvmField
    var pendingScannedOffset: Int = 1500

    // Offset Y a card's top has to pass to start its animation while scrolling
    @JvmField
    var finalScannedY: Int = 1500

    /**
     * recyclerView and layoutManager are not touched here; they must be assigned before
     * ScrollStateListener runs, otherwise it finds no cards.
     */
    init {
        val resources = activity.getResources()

        // Get screen height
        val screenHeight: Int = if (DeviceUtils2.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) DeviceUtils2.getRealDisplayWidth(
            activity
        ) else DeviceUtils2.getRealDisplayHeight(activity)

        // Calculate initial and final scanned offset
        val baseOffset = resources.getDimensionPixelSize(R.dimen.pa_picker_main_list_top)
        // A third of the general list item height, used to pull finalScannedY above the line's
        // stop point.
        val mCardHalfHeight: Float =
            resources.getDimension(R.dimen.pa_picker_home_list_item_general_height) / 3

        // Example: a screen extent of 2400, a list top of 200 and an item height of 300 give
        // pendingScannedOffset 2500 and finalScannedY 2500 - 100 = 2400.
        pendingScannedOffset = (screenHeight - baseOffset + 300.0f).toInt()
        finalScannedY = (pendingScannedOffset - mCardHalfHeight).toInt()

        val message = "mPendingScannedOffset: " + pendingScannedOffset + ", mFinalScannedY: " + finalScannedY
        if (message != null) {
            Log.i(TAG, message)
        }
    }

    /**
     * Prepares (state 0) or starts (state 1) the animations of the cards visible when first called.
     */
    inner class ScrollStateListener : NullStub() {
        // Cached visible cards,  set null to recalculate
        @JvmField
        var cachedVisibleCards: Any? = null

        /**
         * The visible list is built on the first call and reused until cachedVisibleCards is set
         * back to null, so state 1 acts on the same holders that state 0 prepared, even if
         * scrolling changed what is visible.
         */
        override fun fail(state: Int) {
            if (cachedVisibleCards == null) {
                // Without an attached list or layout manager, an empty list is cached and both
                // states only log a warning.
                val list: List<CardViewHolder<*, *>> = if (recyclerView == null || layoutManager == null) {
                    emptyList()
                } else {
                    val first = layoutManager!!.findFirstVisibleItemPosition()
                    val last = layoutManager!!.findLastVisibleItemPosition()
                    // -1 means the layout manager has no visible item; a reversed range is treated
                    // the same way.
                    if (first == -1 || last == -1 || first > last) {
                        emptyList()
                    } else {
                        val temp = mutableListOf<CardViewHolder<*, *>>()
                        for (pos in first..last) {
                            // Positions with no bound holder return null and fail the type check,
                            // so only bound CardViewHolders are kept.
                            val vh = recyclerView!!.findViewHolderForAdapterPosition(pos)
                            if (vh is CardViewHolder<*, *>) {
                                temp.add(vh)
                            }
                        }
                        temp
                    }
                }
                cachedVisibleCards = list
            }

            when (state) {
                0 -> {
                    // An unchecked cast, valid because only the block above ever assigns this
                    // field.
                    val cardHolders = cachedVisibleCards as List<CardViewHolder<*, *>>
                    if (cardHolders.isEmpty()) {
                        Log.w(TAG, "doAnimationPreparedForVisibleCards failed: visibleCards is empty")
                        return
                    }
                    for (cardHolder in cardHolders) {
                        // Without scanning each card prepares itself; with scanning only
                        // GridCardHolders are touched, by putting their card state 1 back to idle.
                        if (!scanningEnabled) {
                            cardHolder.onAnimationPrepared()
                            continue
                        }
                        if (cardHolder !is GridCardHolder) {
                            continue;
                        }
                        val t = cardHolder.exposeTracker
                        if (t != null) {
                            val cs = t.getCardState(1)
                            if (cs != null) {
                                cs.toIdle()
                            }
                        }
                    }
                }

                1 -> {
                    val cardHolders = cachedVisibleCards as List<CardViewHolder<*, *>>
                    if (cardHolders.isEmpty()) {
                        Log.w(TAG, "doAnimationStartedForVisibleCards failed: visibleCards is empty")
                    } else {
                        if (scanningEnabled) {
                            for (cardHolder in cardHolders) {
                                if (cardHolder is GridCardHolder) {
                                    val t = cardHolder.exposeTracker
                                    if (t != null) {
                                        val cs = t.getCardState(1)
                                        // Only cards whose card state 1 currently reports state 1
                                        // are started; lastAnimatedPosition ends at the last one
                                        // started, in list order.
                                        if (cs != null && cs.state == 1 && startCardAnimation(
                                                cardHolder,
                                                1
                                            )
                                        ) {
                                            lastAnimatedPosition = cardHolder.holderPosition.toFloat()
                                        }
                                    }
                                }
                            }
                        } else {
                            // 自定义扫描线
                            val scanAnimListener: CardTransitionListener = CardTransitionListener(cardHolders)
                            // The value is animated on the controller object itself; setTo resets
                            // it to 0 first, so every run sweeps from 0 to pendingScannedOffset,
                            // and the listener reads the current value on each frame.
                            Folme.useValue(this@CardListAnimationController)
                                .setTo("scanning_line", 0)
                                .to(
                                    "scanning_line", pendingScannedOffset,
                                    AnimConfig()
                                        .setEase(EaseManager.getStyle(-2, 0.9f, 0.3f))
                                        .addListeners(
                                            scanAnimListener
                                        )
                                )
                        }
                    }

                    // Runs after either start path and also when no cards were found.
                    recyclerView?.setRenderListener(null)
                }
                else -> {}//ignored
            }
        }
    }

    /**
     * Listener of the scanning line animation that starts the animations of the cards it passes.
     *
     * @param mVisibleCards List of currently visible CardViewHolder instances
     */
    inner class CardTransitionListener(@JvmField val mVisibleCards: List<CardViewHolder<*, *>>) : TransitionListener() {
        /**
         * Cancel and complete both end the sweep, so any card that still reports ready at that
         * point has its animation canceled instead of being left waiting.
         */
        override fun onCancel(toTag: Any?) {
            super.onCancel(toTag)
            cancelVisibleCards()
        }

        override fun onComplete(toTag: Any?) {
            super.onComplete(toTag)
            cancelVisibleCards()
        }

        override fun onUpdate(toTag: Any?, collection: MutableCollection<UpdateInfo?>?) {
            if (mVisibleCards.isEmpty()) {
                return
            }

            // The first update entry carries the line's current Y; a null entry or value gives -1
            // and the frame is skipped.
            val endPositionY = collection?.iterator()?.next()?.intValue ?: -1
            if (endPositionY < 0) {
                return
            }

            for (cardHolder in mVisibleCards) {
                // Every frame checks all cards, so a card is started on any frame where its top
                // lies above the line while it reports ready. Example: a card with top 800 starts
                // on the first frame whose value exceeds 800.
                val scanOffsetCrossed = cardHolder.itemView.top < endPositionY
                val animationReady: Boolean = cardHolder.isAnimationReady()
                if (scanOffsetCrossed && animationReady) {
                    val started = startCardAnimation(cardHolder, -1)
                    if (started) {
                        lastAnimatedPosition = cardHolder.holderPosition.toFloat()
                    }
                }
            }
        }

        /**
         * Cancels animations for all visible cards that are ready.
         */
        fun cancelVisibleCards() {
            if (mVisibleCards.isEmpty()) {
                return
            }

            for (cardHolder in mVisibleCards) {
                if (cardHolder.isAnimationReady()) {
                    cardHolder.onAnimationCanceled()
                }
            }
        }
    }

    companion object {
        /**
         * Starts animation for the given CardViewHolder.
         *
         * @return true if animation was started successfully
         */
        @JvmStatic
        fun startCardAnimation(holder: CardViewHolder<*, *>, state: Int): Boolean {
            // Grid holders need an expose tracker; without one the result is false and nothing is
            // installed.
            if (holder is GridCardHolder) {
                val t = holder.exposeTracker
                if (t != null) {
                    // set transition listener
                    val listener: CardListTransitionListener = CardListTransitionListener(state)
                    // The listener holds the holder only through a weak reference, so it does not
                    // keep the holder reachable.
                    listener.target = WeakReference(holder)
                    t.transitionListener = listener

                    // return here if no state to animated
                    if (state == -1) {
                        // State -1 means no card state is driven; the result comes from the
                        // holder's own onAnimationStarted(0).
                        return holder.onAnimationStarted(0)
                    }

                    // Returns false when the tracker has no card state for the requested value,
                    // after the listener has already been installed.
                    val cs = t.getCardState(state)
                    if (cs == null) {
                        return false
                    }

                    val listener2 = t.transitionListener
                    if (listener2 != null) {
                        cs.listener = listener2
                    }
                    // The card state receives the tracker's listener and is moved to dismissing,
                    // which counts as started.
                    cs.toDismissing()
                    return true
                } else {
                    return false
                }
            }

            // Non-grid holders need an animationState; the listener goes on it, and the holder's
            // onAnimationStarted(0) result is returned.
            val s = holder.animationState
            if (s != null) {
                // set transition listener
                val listener: CardListTransitionListener = CardListTransitionListener(state)
                listener.target = WeakReference(holder)
                s.mListener = listener
                return holder.onAnimationStarted(0)
            }

            return false
        }

    }
}
