package store.adapter

import androidx.recyclerview.widget.DiffUtil
import com.miui.personalassistant.backscreen.store.model.BackScreenCategory

/**
 * DiffUtil callback for category list updates.
 *
 * @property adapter Current category adapter data source.
 * @property newCategories The new category list.
 */
class CategoryDiffCallback(
    val adapter: CategoryAdapter,
    val newCategories: List<BackScreenCategory>
) : DiffUtil.Callback() {

    /**
     * The old size is read from adapter.categories, so the diff must run before that list is
     * replaced.
     */
    override fun getOldListSize(): Int = adapter.categories.size
    override fun getNewListSize(): Int = newCategories.size

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldTitle = adapter.categories[oldItemPosition].categoryTitle
        val newTitle = newCategories[newItemPosition].categoryTitle
        
        // The title and the card data are compared.
        return oldTitle == newTitle && 
            adapter.categories[oldItemPosition].items == newCategories[newItemPosition].items
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Categories are matched by title, so two categories with the same title count as the same
        // one.
        return adapter.categories[oldItemPosition].categoryTitle == newCategories[newItemPosition].categoryTitle
    }
}
