/*
 * Continues card entrance animations while a linear, non-grid list scrolls, using the owner
 * controller's layoutManager, finalScannedY and lastAnimatedPosition. Scrolling up or not at all
 * resets the last visible card's animation state and moves lastAnimatedPosition onto it. Scrolling
 * down past that position starts the ready cards above the last visible one, then prepares the
 * last visible card and starts it once its top is above finalScannedY. While owner.layoutManager
 * is null, it only logs.
 */
package app.cardanim

import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener2.CardViewHolder
import app.picker.card2.GridCardHolder

/**
 * Same tag as the controller, so scroll logs and controller logs appear under one name.
 */
private const val TAG = "PickerListAnimation.CardListAnimationController"

class CardScrollListener(@JvmField val owner: CardListAnimationController) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = owner.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Grid layouts are not animated while scrolling
        } else if (layoutManager == null) {
            Log.w(TAG, "scroll: layout manager is null")
        } else {
            val firstVisible: Int = layoutManager.findFirstVisibleItemPosition()
            val lastVisible: Int = owner.layoutManager!!.findLastVisibleItemPosition()
            // Only the last visible position decides the pass; if that position holds no card,
            // nothing else is done.
            val lastViewHolder = recyclerView.findViewHolderForAdapterPosition(lastVisible)
            if (lastViewHolder !is CardViewHolder<*, *>) {
                val message = "scroll: not a card -> " + lastVisible
                if (message != null) {
                    Log.w(TAG, message)
                }
            } else if (dy <= 0) {
                lastViewHolder.animationState?.mState = 0
                owner.lastAnimatedPosition = lastVisible.toFloat()
            } else if (lastVisible.toFloat() <= owner.lastAnimatedPosition) {
                // Cards up to this position are already animated
            } else {
                if (firstVisible <= lastVisible) {
                    var p = firstVisible
                    // Covers first to last minus one; the last visible card is handled below. Grid
                    // cards need card state 1 in state 1, other cards must report ready.
                    while (p < lastVisible) {
                        val vh = recyclerView.findViewHolderForAdapterPosition(p)
                        if (vh is CardViewHolder<*, *>) {
                            if (vh is GridCardHolder) {
                                val t = vh.exposeTracker
                                if (t != null) {
                                    val cs = t.getCardState(1)
                                    if (cs != null && cs.state == 1) {
                                        val started = CardListAnimationController.startCardAnimation(vh, 1)
                                        if (started) {
                                            val message = "pad: continue to start animation: " + p
                                            if (message != null) {
                                                Log.i(TAG, message)
                                            }
                                            owner.lastAnimatedPosition = p.toFloat()
                                        }
                                    }
                                }
                            } else if (vh.isAnimationReady()) {
                                val started = CardListAnimationController.startCardAnimation(vh, -1)
                                if (started) {
                                    val message = "default: Continue to start animation: " + p
                                    if (message != null) {
                                        Log.i(TAG, message)
                                    }
                                    owner.lastAnimatedPosition = p.toFloat()
                                }
                            }
                        }
                        p++
                    }
                }
                // A missing animation state counts as 0; states 1 to 3 are left alone, and any
                // other value is prepared again.
                val animState = lastViewHolder.animationState?.mState ?: 0
                if (animState < 1 || animState > 3) {
                    val message = "scroll: prepare animation -> " + lastVisible
                    if (message != null) {
                        Log.i(TAG, message)
                    }
                    lastViewHolder.onAnimationPrepared()
                }

                // 扫描线穿过
                if (lastViewHolder.itemView.top < owner.finalScannedY) {
                    // Returning here leaves lastAnimatedPosition unchanged, so the next scroll
                    // event tries this card again.
                    if (!lastViewHolder.isAnimationReady()) {
                        val message = "scroll: not ready -> " + lastVisible
                        if (message != null) {
                            Log.e(TAG, message)
                        }
                        return
                    }

                    val started = CardListAnimationController.startCardAnimation(lastViewHolder, -1)
                    if (started) {
                        val message = "scroll: start animation -> " + lastVisible
                        if (message != null) {
                            Log.i(TAG, message)
                        }
                        owner.lastAnimatedPosition = lastVisible.toFloat()
                    }
                } else {
                    // A card still below finalScannedY stays prepared and is retried on later
                    // scrolls.
                    val message = "scroll: not cross line -> " + lastVisible
                    if (message != null) {
                        Log.e(TAG, message)
                    }
                }
            }
        }
    }
}
