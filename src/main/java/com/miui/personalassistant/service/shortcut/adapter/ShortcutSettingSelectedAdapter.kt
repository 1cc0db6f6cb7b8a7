/*
 * Shows the chosen shortcuts in a fixed number of slots (maxItemCount). Slots past the list show a
 * white empty icon and a hidden edit button. The adapter keeps the list passed to setShortcuts
 * itself rather than a copy, so the reordering onMove does with adjacent swaps also changes the
 * caller's list. The edit button's tag holds the slot's Shortcut, or null for empty slots; its
 * click listener forwards that shortcut to OnItemClickListener, and a rebind with a payload
 * refreshes only that tag.
 */
package com.miui.personalassistant.service.shortcut.adapter

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.shortcut.utils.ShortcutImageLoader
import java.util.Collections

class ShortcutSettingSelectedAdapter(
    val maxItemCount: Int,
    val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ShortcutSettingSelectedAdapter.ShortcutSettingSelectedViewHolder>(), OnItemMoveListener {

    companion object {
        val Tag: String = ShortcutSettingSelectedAdapter::class.java.simpleName
    }

    /**
     * Null until setShortcuts is first called; until then every slot counts as empty.
     */
    private var shortcuts: MutableList<Shortcut>? = null

    /**
     * Returns null for positions at or past the list size, which marks an empty slot.
     */
    fun getItem(position: Int): Shortcut? {
        if (position < (shortcuts?.size ?: 0)) {
            return shortcuts!!.get(position)
        }
        return null
    }

    /**
     * Always maxItemCount, however long the list is.
     */
    override fun getItemCount(): Int {
        return maxItemCount
    }


    override fun getItemViewType(position: Int): Int {
        // 1 for filled slots and -1 for empty ones; onCreateViewHolder inflates the same layout
        // for both.
        return if (position < (shortcuts?.size ?: 0)) {
            1
        } else {
            -1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ShortcutSettingSelectedViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view =
            inflater.inflate(R.layout.pa_layout_shortcut_setting_item_selected, parent, false)
        return ShortcutSettingSelectedViewHolder(view, onItemClickListener)
    }

    override fun onBindViewHolder(holder: ShortcutSettingSelectedViewHolder, position: Int) {
        val shortcut: Shortcut? = getItem(position)

        if(shortcut != null) {
            val context = holder.itemView.context
            val resources: Resources = context.resources

            val radius =
                resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_radius)
            val size = resources.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_size)

            ShortcutImageLoader.loadIcon(shortcut, holder.iconView, size, radius)
            // A filled slot shows the edit button, and the button's description names the shortcut
            // being removed.
            holder.editButton.visibility = View.VISIBLE
            holder.editButton.contentDescription =
                resources.getString(R.string.pa_shortcut_desc_delete_button, shortcut.title)
            holder.iconView.contentDescription = shortcut.title
        } else {
            holder.iconView.setImageResource(R.drawable.pa_ic_shortcut_item_empty_white)
            // INVISIBLE hides the button but keeps its space in the layout; the null tag set below
            // also makes its click listener return early.
            holder.editButton.visibility = View.INVISIBLE
        }

        // Runs in both branches, so a recycled holder never keeps the shortcut of the slot it
        // showed before.
        holder.setShortcut(shortcut)

    }

    override fun onMove(fromPosition: Int, toPosition: Int) {
        // Moves the item at fromPosition to toPosition one step at a time. For example, [a,b,c]
        // moved from 0 to 2 swaps (0,1) and then (1,2), giving [b,c,a].
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(shortcuts!!, i, i + 1)
            }
        } else if (fromPosition >= toPosition + 1) {
            var i = fromPosition
            while (true) {
                Collections.swap(shortcuts!!, i, i - 1)
                if (i == toPosition + 1) {
                    break
                }
                i--
            }
        }

        // Only the move is announced; the moved holders are not rebound here.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onBindViewHolder(
        holder: ShortcutSettingSelectedViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload this does a full bind; with any payload it updates only the edit
        // button's tag from the current list, leaving icon and visibility as they were.
        if(payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.setShortcut(getItem(position))
        }
    }

    fun setShortcuts(data: MutableList<Shortcut>) {
        // Stores the caller's list itself, so changes on either side are shared.
        shortcuts = data

        notifyDataSetChanged()
    }

    class ShortcutSettingSelectedViewHolder(
        itemView: View,
        onItemClickListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.requireViewById(R.id.shortcut_icon)
        val editButton: ImageView = itemView.requireViewById(R.id.edit_button)

        init {
            // The bound shortcut is stored as the edit button's tag
            editButton.setOnClickListener { view ->
                val shortcut = view.tag as? Shortcut ?: return@setOnClickListener
                onItemClickListener.onItemClick(shortcut)
            }
        }

        /**
         * The edit button's tag is the only place the holder keeps its shortcut.
         */
        fun setShortcut(shortcut: Shortcut?) {
            editButton.tag = shortcut
        }
    }

    interface OnItemClickListener {

        /**
         * Called only for filled slots whose edit button was tapped.
         */
        fun onItemClick(shortcut: Shortcut)

    }
}
