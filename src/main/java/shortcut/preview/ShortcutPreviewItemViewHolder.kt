/*
 * Bundles one preview slot's draggable root, shortcut icon and edit badge views.
 */
package shortcut.preview

import android.widget.ImageView
import com.miui.personalassistant.service.shortcut.page.index.preview.ShortcutDraggableView

data class ShortcutPreviewItemViewHolder(
    var root: ShortcutDraggableView,
    var itemIcon: ImageView,
    var editIcon: ImageView,
)
