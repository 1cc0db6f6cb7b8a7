package picker.cardanim

import com.miui.personalassistant.picker.feature.anim.CardListTransitionListener

/**
 * The list-animation states of one grid card: a [CardListState] per state id, made on first use,
 * and the transition listener the card's animations report to.
 */
class GridCardAnimStates {
    var transitionListener: CardListTransitionListener? = null

    private val states = HashMap<Int, CardListState>()

    fun getCardState(id: Int): CardListState? = states.getOrPut(id) { object : CardListState() {} }
}
