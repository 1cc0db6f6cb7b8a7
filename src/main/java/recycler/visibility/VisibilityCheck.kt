package recycler.visibility

import androidx.recyclerview.widget.RecyclerView

/**
 * Decides whether a list item counts as seen, for ExposureScrollListener: the listener asks
 * [isVisible] for the first and last items of the laid-out range, and tells the checker through
 * [onViewDetached] about the items inside that range, which need no check of their own.
 */
interface VisibilityCheck {
    fun isVisible(holder: RecyclerView.ViewHolder, position: Int): Boolean

    fun onViewDetached(holder: RecyclerView.ViewHolder)
}
