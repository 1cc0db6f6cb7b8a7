/*
 * Abstract holder of a card list's numeric state and listener, using CardListAnimator's codes: 5
 * expanded, 4 collapsed, 1 idle, plus 2 for dismissing.
 */
package picker.cardanim

import com.miui.personalassistant.picker.feature.anim.CardListTransitionListener

abstract class CardListState {
    var state = 0
    var listener: CardListTransitionListener? = null

    open fun markExpanded() {
        state = 5
    }

    open fun markCollapsed() {
        state = 4
    }

    open fun toIdle() {
        state = 1
    }

    open fun toDismissing() {
        state = 2
    }
}
