/*
 * Records exposure tracking info for store cards in the fragment's cards map, keyed by resource
 * id, and adds each id only once.
 */
package backscreen.store.handlers

import app.callback.ItemClickCallback
import cardtrack.CardTrackInfo
import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment

/**
 * Handles card exposure tracking
 */
class CardExposureHandler(
    private val fragment: BackScreenStoreFragment
) : ItemClickCallback {

    override fun invoke(cardItem: Any?, categoryName: Any?) {
        val item = cardItem as BackScreenCardItem
        val category = categoryName as String
        // Cards with no resourceId are not recorded.
        val resourceId = item.resourceId ?: return

        // Only track if not already tracked
        val cards = fragment.cards
        // The first exposure wins: a later exposure of the same id, even with another category,
        // leaves the stored entry unchanged.
        if (!cards.containsKey(resourceId)) {
            cards[resourceId] = CardTrackInfo(
                category,
                item.appName,
                item.resourceId,
                item.appName
            )
        }
    }
}
