/*
 * Ignores its Int argument and passes the delegate's card view to the delegate's onClick.
 */
package com.miui.personalassistant.picker.cards.delegate

internal class SmallWidgetDelegateOnViewHolderBind1(
    private val delegate: SmallWidgetDelegate
) : (Int) -> Unit {

    override fun invoke(i: Int) {
        delegate.onClick(delegate.getCardView())
    }
}
