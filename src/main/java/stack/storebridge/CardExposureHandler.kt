/*
 * Fills the fragment's cards map, keyed by resource id, the first time each card is exposed. Items
 * without a resource id are ignored. Later exposures of the same id keep the first category title.
 */
package stack.storebridge

import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreFragment
import cardtrack.CardTrackInfo

/**
 * Handles a card exposure event by recording a [cardtrack.CardTrackInfo] for its resource id once.
 */
class CardExposureHandler(
    private val fragment: BackScreenStoreFragment
) : Function2<BackScreenCardItem, String, Unit> {

    override fun invoke(item: BackScreenCardItem, categoryTitle: String) {
        val resourceId = item.resourceId ?: return
        if (!fragment.cards.containsKey(resourceId)) {
            fragment.cards[resourceId] = CardTrackInfo(
                categoryTitle,
                item.appName,
                item.resourceId,
                item.appName
            )
        }
    }
}
