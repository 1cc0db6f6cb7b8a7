/*
 * Shows a grid of shortcut cards in a RecyclerView, with two modes set by the item count. A fixed
 * count pads the list with empty placeholder slots, and -1 shows exactly the shortcuts as add
 * items. Binding reads each position's shortcut from the shared list and stores it in the view
 * tag, which the holder's click listener and edit-status update later read back. Drag moves
 * reorder that same list in place. Edit-status changes can be pushed as an Int payload, which
 * refreshes only the edit button and the accessibility text.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IntDef
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.shortcut.utils.ShortcutHelper
import com.miui.personalassistant.utils.AppPackageUtils
import java.util.Collections

class ShortcutAdapter(
    private var itemCount: Int,
    private val cardSize: Int,
    private val clickCallback: ItemClickCallback,
) : RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder>(), ShortcutDragCallback.ItemMoveCallback {
    /**
     * Must be set before the first layout when itemCount is -1, because getItemCount then
     * dereferences it. onMove swaps entries in place, so the list must support element
     * replacement.
     */
    var shortcuts: List<Shortcut>? = null
    /**
     * Applied to every bound shortcut in onBindViewHolder. A partial refresh can pass the new
     * value as the first payload instead.
     */
    var editStatus = EDIT_STATUS_VIEW
    /**
     * Alias for itemCount. Both getItemCount and getItemViewType read it, so setting -1 turns
     * every real shortcut from a click item into an add item.
     */
    var limit: Int
        get() = itemCount
        set(value) { itemCount = value }

    override fun getItemCount(): Int {
        // With a fixed count of 4 and two shortcuts, positions 2 and 3 exist and bind as
        // placeholders. With -1, the row count equals the list size.
        return if (itemCount != -1) itemCount else shortcuts!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // A position past the end of the list, or any position while the list is null, counts as
        // an empty slot.
        val shortcut = if (shortcuts == null || position >= shortcuts!!.size) null else shortcuts!![position]
        return when {
            shortcut == null -> VIEW_TYPE_PLACEHOLDER
            itemCount == -1 -> VIEW_TYPE_ADD
            else -> VIEW_TYPE_CLICK
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // Placeholders share the selected-item layout with click items, so empty slots match the
        // size of filled ones. Any cardSize other than CARD_SIZE_4X2 gets the 2x2 layout.
        val layoutResId: Int = when (viewType) {
            VIEW_TYPE_ADD -> R.layout.pa_layout_shortcut_setting_item
            else -> {
                if (cardSize == CARD_SIZE_4X2) {
                    R.layout.pa_layout_shortcut_setting_selected_item_4x2
                } else {
                    R.layout.pa_layout_shortcut_setting_selected_item_2x2
                }
            }
        }

        val view = inflater.inflate(layoutResId, parent, false)
        return ShortcutViewHolder(view, cardSize, clickCallback)
    }

    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
        val shortcut: Shortcut? = if (shortcuts == null || position >= shortcuts!!.size) null else shortcuts!![position]
        val status = editStatus
        val iconIv = holder.iconView
        val nameTv = holder.nameView
        if (shortcut != null) {
            holder.itemView.isClickable = true
            // The tag is the only link from the view back to its shortcut. The click listener and
            // updateEditStatus both read it.
            holder.itemView.tag = shortcut
            if (nameTv != null) {
                val context = holder.itemView.context
                nameTv.text = ShortcutDescriptor.getShortcutLabel(context, shortcut)
                nameTv.contentDescription = ShortcutDescriptor.getContentDescription(context, shortcut, false, false)
                nameTv.setTextColor(holder.itemView.context.getColor(R.color.pa_shortcut_text_primary))
            }
            // Each call resolves both dimensions again. Only one field is taken from each.
            val (iconSize, _) = holder.getIconParams()
            val (_, iconRadius) = holder.getIconParams()
            ShortcutHelper.loadIconIntoImageView(shortcut, holder.iconView, iconSize, iconRadius, true)
            // Only selected items get a framing foreground. Add items keep whatever foreground
            // their layout defines.
            if (holder.getItemViewType() == VIEW_TYPE_CLICK) {
                if (holder.size == CARD_SIZE_4X2) {
                    iconIv.foreground = holder.itemView.context.getDrawable(R.drawable.pa_shortcut_setting_selected_item_foreground_4x2)
                } else {
                    iconIv.foreground = holder.itemView.context.getDrawable(R.drawable.pa_bg_shortcut_item_small)
                }
            }
            // Must run after the tag is set, because it casts the tag to Shortcut to build the
            // content description.
            holder.updateEditStatus(status)
        } else {
            val context = holder.itemView.context
            val contentDescription = context.getString(R.string.pa_shortcut_empty)
            holder.itemView.contentDescription = contentDescription
            if (nameTv != null) {
                nameTv.text = contentDescription
                nameTv.setTextColor(context.getColor(R.color.pa_shortcut_text_secondary))
            }
            // Runs after the constructor's setOnClickListener, which makes the view clickable, so
            // empty slots end up not clickable.
            holder.itemView.isClickable = false
            iconIv.setImageResource(R.drawable.pa_ic_shortcut_item_empty_gray)
            iconIv.foreground = null
        }
    }

    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // A non-empty payload skips the full rebind. Only the first payload is used, and it
            // must be an edit-status Int.
            holder.updateEditStatus(payloads[0] as Int)
        }
    }

    /**
     * Moves the item by swapping adjacent neighbours, so the order of everything in between is
     * kept. Moving 1 to 4 swaps (1,2), (2,3), (3,4). Moving 4 to 1 swaps (4,3), (3,2), (2,1) and
     * stops once i reaches toPosition + 1. When both positions are equal, no swap happens, but the
     * move is still notified.
     */
    override fun onMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            var i = fromPosition
            while (i < toPosition) {
                Collections.swap(shortcuts!!, i, i + 1)
                i++
            }
        } else if (toPosition + 1 <= fromPosition) {
            var i = fromPosition
            while (true) {
                Collections.swap(shortcuts!!, i, i - 1)
                if (i == toPosition + 1) break
                i--
            }
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    interface ItemClickCallback {
        fun onShortcutClick(shortcut: Shortcut)
    }

    object ShortcutDescriptor {
        /**
         * Picks the accessibility text. Without an action it returns the shortcut name, falling
         * back to the label when the name is empty. With an action it describes the delete button,
         * an add action for an installed app, or an install prompt built from the subtitle and the
         * label.
         */
        fun getContentDescription(
            context: Context,
            shortcut: Shortcut,
            isDeleteButton: Boolean,
            withAction: Boolean,
        ): String {
            val label = getShortcutLabel(context, shortcut)
            val defaultName = shortcut.name
            val name = if (!TextUtils.isEmpty(defaultName)) defaultName else label
            if (!withAction) {
                return name
            }
            val res = context.resources
            if (isDeleteButton) {
                return res.getString(R.string.pa_shortcut_desc_delete_button, name)
            }
            if (AppPackageUtils.isAppInstalled(context, shortcut.packageName)) {
                // Uses the raw name here, not the label fallback that the other branches use.
                return res.getString(R.string.pa_shortcut_desc_add_button, defaultName)
            }
            return res.getString(R.string.pa_shortcut_desc_add_button_install, shortcut.subtitle, label)
        }

        fun getShortcutLabel(context: Context, shortcut: Shortcut): String {
            // Any type other than "shortcut" takes its label from the package and activity. The !!
            // throws when that lookup returns null.
            if (shortcut.type != "shortcut")
                return AppPackageUtils.getAppLabelByActivity(context, shortcut.packageName, shortcut.className)!!
            return shortcut.title
        }
    }

    class ShortcutViewHolder(
        view: View,
        val size: Int,
        private val clickCallback: ItemClickCallback,
    ) : RecyclerView.ViewHolder(view) {
        /**
         * Nullable because it is looked up with findViewById. The icon and edit button use
         * requireViewById and throw if a layout lacks them.
         */
        val nameView: TextView? = view.findViewById(R.id.shortcut_name)
        val iconView: ImageView = view.requireViewById(R.id.shortcut_icon)
        private val editButton: ImageView = view.requireViewById(R.id.edit_button)

        init {
            view.setOnClickListener {
                // The tag is read at click time, so the callback gets the shortcut from the most
                // recent bind.
                val shortcut = it.tag
                if (shortcut is Shortcut) {
                    clickCallback.onShortcutClick(shortcut)
                }
            }
        }

        fun updateEditStatus(@ShortcutEditStatus editStatus: Int) {
            // Placeholders have no Shortcut tag, so returning here avoids the cast below.
            if (itemViewType == VIEW_TYPE_PLACEHOLDER) {
                return
            }
            if (editStatus == EDIT_STATUS_VIEW) {
                editButton.visibility = View.GONE
            } else {
                editButton.visibility = View.VISIBLE

                editButton.setImageResource(
                    when (itemViewType) {
                        VIEW_TYPE_ADD -> {
                            // SELECT shows a green plus and EDIT a gray plus on add items.
                            // Selected items always show a red minus.
                            if (editStatus == EDIT_STATUS_SELECT) {
                                R.drawable.pa_ic_plus_fill_green
                            } else {
                                R.drawable.pa_ic_plus_fill_gray
                            }
                        }

                        VIEW_TYPE_CLICK -> R.drawable.pa_ic_minus_fill_red
                        else -> 0
                    }
                )
            }
            // Passes delete-button mode for click items, and includes the action whenever the
            // status is not VIEW.
            itemView.contentDescription = ShortcutDescriptor.getContentDescription(
                itemView.context,
                itemView.tag as Shortcut,
                itemViewType == VIEW_TYPE_CLICK,
                editStatus != EDIT_STATUS_VIEW
            )
        }

        data class IconParams(val size: Int, val radius: Int)

        /**
         * Resolves dimension resources to pixels. Click items use size-specific dimensions, while
         * add items and placeholders use the setting-item dimensions.
         */
        fun getIconParams(): IconParams {
            val radiusRes: Int
            val iconSizeRes: Int
            if (itemViewType == VIEW_TYPE_CLICK) {
                if (size == CARD_SIZE_4X2) {
                    iconSizeRes = R.dimen.pa_shortcut_setting_selected_item_4x2_icon_size
                    radiusRes = R.dimen.pa_shortcut_setting_selected_item_4x2_icon_radius
                } else {
                    iconSizeRes = R.dimen.pa_shortcut_setting_selected_item_2x2_icon_size
                    radiusRes = R.dimen.pa_shortcut_setting_selected_item_2x2_icon_radius
                }
            } else {
                iconSizeRes = R.dimen.pa_shortcut_setting_item_icon_size
                radiusRes = R.dimen.pa_shortcut_setting_item_icon_radius
            }
            val res = itemView.resources
            val iconSize: Int = res.getDimensionPixelSize(iconSizeRes)
            val radius = res.getDimensionPixelSize(radiusRes)
            return IconParams(iconSize, radius)
        }
    }

    @IntDef(EDIT_STATUS_VIEW, EDIT_STATUS_SELECT, EDIT_STATUS_EDIT)
    annotation class ShortcutEditStatus

    companion object {
        private const val VIEW_TYPE_PLACEHOLDER = 0
        private const val VIEW_TYPE_ADD = 2

        const val EDIT_STATUS_VIEW = 0
        const val EDIT_STATUS_SELECT = 1
        const val EDIT_STATUS_EDIT = 2

        // viewType
        private const val VIEW_TYPE_CLICK = 1

        // card size value of the 4x2 layout
        private const val CARD_SIZE_4X2 = 2
    }
}
