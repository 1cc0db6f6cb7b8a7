package store.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.backscreen.store.model.BackScreenCategory
import app.callback.ItemClickCallback

/**
 * Adapter for categories, each showing its cards in a horizontal list.
 *
 * @param store Handler invoked with a clicked card and its category title.
 * @param cardClickListener Optional handler invoked with a card attached to window and its category title.
 */
class CategoryAdapter(
    val store: ItemClickCallback,
    val cardClickListener: ItemClickCallback?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * CategoryDiffCallback reads this list as the old data.
     */
    val categories = mutableListOf<BackScreenCategory>()
    
    // Shared pool for items across all categories
    val recycledViewPool = RecyclerView.RecycledViewPool()

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pa_item_backscreen_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates CategoryViewHolder, so the cast holds.
        val categoryHolder = holder as CategoryViewHolder
        val category = categories[position]

        // Card handlers read this title per call, so it must be updated on every bind.
        categoryHolder.categoryTitle = category.categoryTitle
        categoryHolder.titleView.text = category.categoryTitle

        // Update items using DiffUtil
        val newItems = category.items
        val diffCallback = CardDiffCallback(categoryHolder.itemsAdapter, newItems)
        // The diff runs while itemsAdapter.items still holds the old cards; clearing first would
        // compare against an empty list. Move detection is off.
        val diffResult = DiffUtil.calculateDiff(diffCallback, false)

        // The list is replaced before dispatching, so the adapter's counts match the notifications
        // it receives.
        categoryHolder.itemsAdapter.items.apply {
            clear()
            addAll(newItems)
        }

        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(categoryHolder.itemsAdapter))
    }

    /**
     * ViewHolder for category items.
     */
    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.requireViewById<TextView>(R.id.tv_category_title)
        val itemsView: RecyclerView = view.requireViewById<RecyclerView>(R.id.rv_items)

        // Title of the bound category, passed to the card handlers
        var categoryTitle: String = ""
            
        // Each category holds its own adapter, while its RecyclerView uses the shared recycledViewPool
        val itemsAdapter = run {
            // The holder passes itself, so handlers read its current categoryTitle rather than a
            // copy.
            val clickListener = CardItemClickHandler(this@CategoryAdapter, this)
            // Attach listener, only when an exposure handler is set
            val attachListener = cardClickListener?.let { CardItemAttachHandler(it, this) }
            BackScreenCardAdapter(clickListener, attachListener)
        }
        
        init {
            // Config inner RecyclerView
            itemsView.run {
                // Orientation 0 is LinearLayoutManager.HORIZONTAL.
                layoutManager = LinearLayoutManager(context, 0, false)
                adapter = itemsAdapter
                // Every inner list uses BackScreenCardAdapter, so card holders can be reused
                // across categories.
                setRecycledViewPool(recycledViewPool)

                val horizontalPadding = resources.getDimensionPixelSize(R.dimen.pa_backscreen_store_horizontal_padding)
                val itemSpacing = resources.getDimensionPixelSize(R.dimen.pa_backscreen_store_category_spacing)
                // The decoration is added once per holder; adding it on bind would stack offsets
                // on recycled holders.
                addItemDecoration(CategoryItemDecoration(horizontalPadding, itemSpacing))
            }
        }

        /**
         * Decoration for horizontal spacing between the cards of a category.
         */
        private inner class CategoryItemDecoration(
            private val horizontalPadding: Int,
            private val categorySpacing: Int
        ) : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = parent.getChildLayoutPosition(view)
                val lastIndex = state.itemCount - 1
                
                // Leading padding for the first item
                outRect.left = if (position == 0) horizontalPadding else 0
                
                // Trailing padding for the last item, normal spacing for others
                outRect.right = if (position == lastIndex) horizontalPadding else categorySpacing
            }
        }
    }
}
