package app.delegate

import androidx.recyclerview.widget.RecyclerView
import picker.cardanim.CardListAnimator

/**
 * The list-animation state of one picker card holder. The holder's start callback lands in
 * [fail], which here records the started state (2, as AnimationState.onStarted does) instead of
 * the base class's throw.
 */
class CardClickDelegate(val holder: RecyclerView.ViewHolder) : CardListAnimator() {
    override fun fail() {
        mState = 2
    }
}
