/*
 * Shows shortcuts in one of two modes chosen by maxItemCount. A value of -1 gives one small-layout
 * cell per shortcut (view type 2, labelled with the shortcut's name). Any other value gives
 * exactly that many large-layout cells (view type 1, labelled with the shortcut's title), with
 * gray placeholders filling slots past the list. setShortcuts replaces the contents and rebinds
 * everything. Each bound cell stores its Shortcut as the item view's tag, and the holder's click
 * listener reads that tag to pass the shortcut to ItemClickListener; placeholders get a null tag,
 * so taps on them do nothing.
 */
package com.miui.personalassistant.service.shortcut.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.shortcut.utils.ShortcutImageLoader

class ShortcutAdapter(val maxItemCount: Int, val itemStyle: Int, val itemClickListener: ItemClickListener) :
    RecyclerView.Adapter<ShortcutAdapter.ShortcutAdapterViewHolder>() {
    companion object {
        val TAG: String = ShortcutAdapter::class.java.simpleName
    }

    /**
     * Holds a copy of the list passed to setShortcuts, so later changes to the caller's list are
     * not shown until the next call.
     */
    private val shortcuts = ArrayList<Shortcut>()

    fun setShortcuts(data: List<Shortcut>) {
        shortcuts.clear()
        shortcuts.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // With -1 every shortcut is shown; otherwise the count is fixed. With maxItemCount 4 and 2
        // shortcuts, positions 2 and 3 become placeholders; with 6 shortcuts, the last 2 are not
        // shown.
        if (maxItemCount == -1) {
            return shortcuts.size
        }
        return maxItemCount
    }

    override fun getItemViewType(position: Int): Int {
        // The view type depends only on the mode, never on the position, so every cell in one
        // adapter uses the same layout; onCreateViewHolder inflates the large layout for 1 and the
        // small one otherwise.
        return if (maxItemCount == -1) {
            2
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: ShortcutAdapterViewHolder, position: Int) {
        val shortcut =
            if (position < shortcuts.size)
                shortcuts[position]
            else
                null
        val viewType = getItemViewType(position)
        val context = holder.itemView.context
        val resources = context.resources

        if (shortcut != null) {
            holder.itemView.tag = shortcut
            // size and radius first hold dimension resource ids, chosen by view type, and are then
            // overwritten with the pixel values those ids resolve to.
            var size: Int
            var radius: Int
            var title: String?
            if (viewType == 1) {
                size = R.dimen.pa_shortcut_item_icon_size_large
                radius = R.dimen.pa_shortcut_item_icon_radius_large
                title = shortcut.title
            } else {
                size = R.dimen.pa_shortcut_item_icon_size_small
                radius = R.dimen.pa_shortcut_item_icon_radius_small
                title = shortcut.name
            }

            size = resources.getDimensionPixelSize(size)
            radius = resources.getDimensionPixelSize(radius)
            ShortcutImageLoader.loadIcon(shortcut, holder.iconView, size, radius)

            holder.titleView.text = title
            holder.titleView.setTextColor(context.getColor(R.color.pa_shortcut_text_primary))

            // layoutMode is the adapter's maxItemCount, so the large foreground is added only in
            // fixed-count mode.
            if (holder.layoutMode != -1) {
                holder.iconView.foreground = context.getDrawable(R.drawable.pa_fg_shortcut_item_large)
            }
        } else {
            // Clearing the tag on a recycled holder makes its click listener return without
            // calling ItemClickListener.
            holder.itemView.tag = null
            holder.titleView.text = context.getString(R.string.pa_shortcut_empty)
            holder.titleView.setTextColor(context.getColor(R.color.pa_shortcut_text_secondary))

            holder.iconView.setImageResource(R.drawable.pa_ic_shortcut_item_empty_gray)
            // Resets any foreground that a shortcut bound earlier to this recycled view may have
            // left behind.
            holder.iconView.foreground = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutAdapterViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = if (viewType == 1) {
            R.layout.pa_layout_shortcut_item_large
        } else {
            R.layout.pa_layout_shortcut_item_small
        }
        val view = inflater.inflate(layout, parent, false)
        return ShortcutAdapterViewHolder(view, maxItemCount, itemStyle, itemClickListener)
    }

    /**
     * layoutMode receives the adapter's maxItemCount, so a holder knows the mode without reaching
     * back to the adapter.
     */
    class ShortcutAdapterViewHolder(itemView: View, val layoutMode: Int, val itemStyle: Int, val itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        var titleView: TextView = itemView.requireViewById(R.id.shortcut_name)
        var iconView: ImageView = itemView.requireViewById(R.id.shortcut_icon)

        init {
            // The bound shortcut is stored as the item view's tag
            itemView.setOnClickListener { view ->
                val shortcut = view.tag as? Shortcut ?: return@setOnClickListener
                itemClickListener.onItemClick(shortcut)
            }
        }
    }

    interface ItemClickListener {

        /**
         * Called only for cells showing a shortcut, never for placeholders.
         */
        fun onItemClick(shortcut: Shortcut)

    }
}
