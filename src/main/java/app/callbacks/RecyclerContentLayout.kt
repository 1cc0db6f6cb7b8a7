/*
 * A ViewLayoutFactory whose content is backed by a RecyclerView, which getRecyclerView must return
 * as non-null.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView

interface RecyclerContentLayout : ViewLayoutFactory {
    fun getRecyclerView(): RecyclerView
}
