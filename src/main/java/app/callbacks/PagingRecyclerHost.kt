/*
 * Exposes a host's paging RecyclerView and the ids of horizontal RecyclerViews used with it, and
 * either one may be null.
 */
package app.callbacks

import androidx.recyclerview.widget.RecyclerView

interface PagingRecyclerHost {
    val pagingRecyclerView: RecyclerView?
    val pagingHorizontalRecyclerViewIds: IntArray?
}
