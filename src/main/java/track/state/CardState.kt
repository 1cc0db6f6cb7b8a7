/*
 * Process-wide mutable record of the current card, its index and the card count.
 */
package track.state

import com.miui.personalassistant.picker.core.bean.Card

object CardState {
    // 当前的卡片
    var currentCard : Card = Card()

    // 当前的 CardIndex
    var currentIndex = -1

    // 卡片数量
    var cardCount = 0
}
