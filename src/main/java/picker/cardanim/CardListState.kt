package picker.cardanim

import com.miui.personalassistant.picker.feature.anim.CardListTransitionListener

/**
 * State codes: 0 initially, 1 idle, 2 dismissing, 4 collapsed, 5 expanded.
 */
abstract class CardListState {
    var mState = 0
    var mListener: CardListTransitionListener? = null

    open fun markExpanded() {
        mState = 5
    }

    open fun markCollapsed() {
        mState = 4
    }

    open fun toIdle() {
        mState = 1
    }

    open fun toDismissing() {
        mState = 2
    }
}
