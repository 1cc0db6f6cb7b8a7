/*
 * Runnable that pushes the NorsaBexInfo held in cardViewBindData to the card in umeCardRef through
 * UmeCardDataHelper: bind type 1 updates the main info and 2 the secondary info. Both references
 * must be set before run; otherwise, or for any other type, nothing happens.
 */
package com.norsabex.flightsdk

import java.util.concurrent.atomic.AtomicReference

internal class CardViewDataBindRunnable(@BindType private val bindType: Int): Runnable {
    val cardViewBindData = AtomicReference<NorsaBexInfo>()
    val umeCardRef = AtomicReference<UmeCard>()
    override fun run() {
        val card = umeCardRef.get()
        if (cardViewBindData.get() != null &&
            card != null) {
            when (bindType) {
                1 -> {
                    UmeCardDataHelper(card).onMainNorsaBexInfoUpdate(cardViewBindData.get())
                }
                2 -> {
                    UmeCardDataHelper(card).onSecNorsaBexInfoUpdate(cardViewBindData.get())
                }

                else -> Unit
            }
        }
    }
}
