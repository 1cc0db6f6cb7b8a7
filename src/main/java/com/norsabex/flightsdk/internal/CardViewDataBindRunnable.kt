/*
 * Runnable that pushes a NorsaBexInfo into a UmeCard through UmeCardDataHelper. Callers set both
 * atomic references before it runs, and bindType picks the main (1) or sec (2) update.
 */
package com.norsabex.flightsdk.internal

import com.norsabex.flightsdk.external.card.UmeCard
import java.util.concurrent.atomic.AtomicReference

class CardViewDataBindRunnable(private val bindType: Int) : Runnable {
    val cardViewBindData = AtomicReference<NorsaBexInfo>()
    val umeCardRef = AtomicReference<UmeCard>()

    override fun run() {
        val checkedUmeCard = umeCardRef.get()
        // Does nothing if either reference is still unset; a bindType other than 1 or 2 also does
        // nothing.
        if (cardViewBindData.get() == null || checkedUmeCard == null) {
            return
        }
        when(bindType) {
            1 -> {
                UmeCardDataHelper(umeCard = checkedUmeCard)
                    .onMainNorsaBexInfoUpdate(cardViewBindData.get())
            }

            2 -> {
                UmeCardDataHelper(umeCard = checkedUmeCard)
                    .onSecNorsaBexInfoUpdate(cardViewBindData.get())
            }
        }
    }
}
