package recycler.visibility

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

/**
 * An item is visible when at least [visibleRatio] of its view's area is on screen. It keeps no
 * state per item, so [onViewDetached] has nothing to clear.
 */
open class ViewVisibilityChecker : VisibilityCheck {
    @JvmField
    var visibleRatio = 0.5f

    private val rect = Rect()

    override fun isVisible(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        val view = holder.itemView
        val area = view.width.toLong() * view.height
        if (area <= 0L || !view.isShown) return false
        rect.setEmpty()
        if (!view.getGlobalVisibleRect(rect)) return false
        return rect.width().toLong() * rect.height() >= area * visibleRatio
    }

    override fun onViewDetached(holder: RecyclerView.ViewHolder) {}
}
