/*
 * Binds a fixed list of preview slots to shortcuts: bindAllItems walks every slot, getShortcutAt
 * picks the shortcut for it or null, and bindItemView either fills the slot or resets it to an
 * empty placeholder. Each slot's root carries its bound shortcut as the view tag, and the tag
 * stays null for empty slots.
 */
package shortcut.preview

import android.util.Log
import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.service.shortcut.page.index.ShortcutAdapter
import com.miui.personalassistant.service.shortcut.utils.ShortcutHelper

class ShortcutPreviewItemViewsManager(
    val viewHolders: ArrayList<ShortcutPreviewItemViewHolder>,
) {
    fun bindItemView(index: Int, shortcut: Shortcut?, editStatus: Int) {
        // Indexes at or beyond the slot count are logged and skipped rather than thrown.
        if (index >= viewHolders.size) {
            Log.e("ShortcutPreviewItemViewsManager", "bindItemView out of bound, $index $shortcut")
            return
        }
        val view = viewHolders[index]
        if (shortcut != null) {
            val root = view.root
            root.isClickable = true
            // The tag is set before the content description step below, which reads it back.
            root.setTag(shortcut)
            val res = root.getResources()
            val pixel =
                res.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_size)
            val dimensionPixelSize =
                res.getDimensionPixelSize(R.dimen.pa_widget_shortcut_item_radius)
            ShortcutHelper.loadIconIntoImageView(
                shortcut, view.itemIcon,
                pixel,
                dimensionPixelSize,
                true
            )
            val pa_shortcut_setting_selected_item_foreground = root.getContext().getDrawable(
                R.drawable.pa_shortcut_setting_selected_item_foreground
            )
            view.itemIcon.foreground = pa_shortcut_setting_selected_item_foreground
            val shortcutTag: Shortcut =
                root.getTag() as Shortcut? ?: return
            val editIcon = view.editIcon
            // An editStatus of 0 hides the badge; any other value shows the red minus badge and is
            // passed as true to the content description.
            if (editStatus == 0) {
                editIcon.visibility = View.GONE
            } else {
                editIcon.visibility = View.VISIBLE
                editIcon.setImageResource(R.drawable.pa_ic_minus_fill_red)
            }
            val contentDescription: String = ShortcutAdapter.ShortcutDescriptor
                .getContentDescription(root.getContext(),
                    shortcutTag,
                    true,
                    editStatus != 0)
            root.setContentDescription(contentDescription)
        } else {
            // Every field set in the filled branch is reset here, so a reused slot keeps no icon,
            // foreground, badge, tag or clickability from an earlier shortcut.
            val root = view.root
            root.setTag(null)
            root.setContentDescription(root.getContext().getString(R.string.pa_shortcut_empty))
            root.isClickable = false
            val itemIcon = view.itemIcon
            itemIcon.setImageResource(R.drawable.pa_ic_shortcut_selected_item_placeholder)
            itemIcon.foreground = null
            view.editIcon.visibility = View.GONE
        }

    }

    fun bindAllItems(editStatus: Int, data: List<Shortcut>) {
        // Loops over slots, not data: with 4 slots and 2 shortcuts, slots 2 and 3 become
        // placeholders, and shortcuts past the last slot are not shown.
        for (index in 0 until viewHolders.size) {
            val shortcut = getShortcutAt(index, data)
            bindItemView(index, shortcut, editStatus)
        }
    }

    companion object {

        @JvmStatic
        fun getShortcutAt(position: Int, data: List<Shortcut>): Shortcut? =
            if (position in data.indices) {
                data[position]
            } else {
                null
            }

    }
}
