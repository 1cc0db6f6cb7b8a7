/*
 * Keeps a manual trip card in step with its check box. On each toggle it asks the shared provider
 * for the card's background colour, then lets the provider update the card's press state, then
 * reports the new state to the owning item view. If the provider is null, each of the two provider
 * steps logs its own error and is skipped.
 */
package com.miui.personalassistant.travelservice.item

import android.util.Log
import android.widget.CompoundButton

class ManualItemCheckListener(private val binder: ManualItemViewBinder) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        compoundButton: CompoundButton,
        isChecked: Boolean
    ) {
        TravelItemGlobals.contentDescriptionProvider.run {
            if (this == null) {
                Log.e(
                    "Travel.ManualItemViewBinder",
                    "updateBackgroundColor failed: provider = null"
                )
            } else {
                val backgroundColor = provideItemViewBackgroundColor(isChecked)
                binder.holder.cardLayout.setBackgroundColor(backgroundColor)
            }
        }

        TravelItemGlobals.contentDescriptionProvider.run {
            if (this == null) {
                Log.e(
                    "Travel.ManualItemViewBinder",
                    "updatePressStateColor failed: provider = null"
                )
            } else {
                onCheckedChanged(binder.holder.cardLayout, isChecked)
            }
        }
        // The container is told about the new state even when both provider steps were skipped,
        // using the card's root item view.
        binder.container.onChildStateChanged(binder.holder.itemView, isChecked)
    }
}
