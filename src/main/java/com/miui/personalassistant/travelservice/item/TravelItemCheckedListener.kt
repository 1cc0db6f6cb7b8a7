/*
 * Reacts to a card's check change. It recolors the card background from the style provider,
 * updates the card through the provider's onCheckedChanged, and then reports the new state to the
 * container.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log
import android.widget.CompoundButton

private const val TAG = "Travel.TravelItemViewBinder"

class TravelItemCheckedListener(
    val presenter: TravelItemViewBinder
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(
        view: CompoundButton,
        isChecked: Boolean,
    ) {
        // styleProvider is read separately for each step, so each step checks for null on its own
        // and is skipped with a log when no provider is set.
        TravelItemGlobals.styleProvider.let { provider ->
            if (provider == null) {
                Log.e(TAG, "updateBackgroundColor failed: provider = null")
            } else {
                provider.provideItemViewBackgroundColor(isChecked).let {
                    presenter.holder.cardLayout.setBackgroundColor(it)
                }
            }
        }
        TravelItemGlobals.styleProvider.let { provider ->
            if (provider == null) {
                Log.e(TAG, "updatePressStateColor failed: provider = null")
            } else {
                provider.onCheckedChanged(presenter.holder.cardLayout, isChecked)
            }
        }
        // The container is notified even when both styling steps were skipped.
        presenter.container.onChildStateChanged(presenter.holder.itemView, isChecked)
    }
}
