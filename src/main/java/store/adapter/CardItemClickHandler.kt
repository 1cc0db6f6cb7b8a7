package store.adapter

import com.miui.personalassistant.backscreen.store.model.BackScreenCardItem

/**
 * Passes a clicked card together with its category title to the category adapter's store handler.
 */
class CardItemClickHandler(
    val categoryAdapter: CategoryAdapter,
    val categoryHolder: CategoryAdapter.CategoryViewHolder
) : (BackScreenCardItem) -> Unit {
    override operator fun invoke(item: BackScreenCardItem) {
        // The title is read per click, so it reflects the category the holder is bound to at that
        // moment.
        categoryAdapter.store.invoke(item, categoryHolder.categoryTitle)
    }
}
