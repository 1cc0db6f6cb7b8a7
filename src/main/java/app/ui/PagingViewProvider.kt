/*
 * Supplies the RecyclerView used for paging and the ids of its horizontal RecyclerViews.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView

interface PagingViewProvider {
    fun getPagingRecyclerView(): RecyclerView?
    fun getPagingHorizontalRecyclerViewIds(): IntArray?
}
