package store.adapter

import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem
import app.callback.ItemClickCallback

/**
 * Listener for card attached to window.
 *
 * @param cardClickListener Handler that receives the attached card and its category title.
 */
class CardItemAttachHandler(
    val cardClickListener: ItemClickCallback,
    val categoryHolder: CategoryAdapter.CategoryViewHolder
) : (BackScreenCardItem) -> Unit {
    override operator fun invoke(item: BackScreenCardItem) {
        // The title is read per call, not stored, so after the holder is rebound the new
        // category's title is reported.
        cardClickListener.invoke(item, categoryHolder.categoryTitle)
    }
}
