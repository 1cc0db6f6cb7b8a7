/*
 * Pairs a StackExpandLayer with an initially empty, untyped list of cards.
 */
package stack.widget

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer

class StackExpandHolder(
    @JvmField val expandLayer: StackExpandLayer
) {
    @JvmField
    val cards: ArrayList<Any> = arrayListOf()
}
