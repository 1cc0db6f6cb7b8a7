package foldcallback

import com.miui.personalassistant.homepage.travel.view.TravelCardView

/**
 * Run when a travel card's fold or unfold animation ends: the card accepts fold requests again.
 */
class FoldEndCallback(private val card: TravelCardView) : Runnable {
    override fun run() {
        card.foldAnimating = false
    }
}
