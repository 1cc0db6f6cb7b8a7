/*
 * Forces a RecyclerView to rebuild its item views. It first discards holders prefetched by a
 * ViewHolderPrefetcherManager factory, then re-sets the adapter and restores a scroll position. A
 * header/footer wrapper is looked through to reach the list adapter that owns the factory.
 */
package app.picker.holders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.picker.card3.RecyclerListAdapter
import app.prefetch.ViewHolderPrefetcherManager
import recycler.extra.HeaderFooterAdapter

object RecyclerViewUtils {

    /**
     * Does nothing for a null view or an adapter with no items. With a non-linear layout manager,
     * it skips the adapter reset and the scroll.
     */
    @JvmStatic
    fun refreshAdapter(isScrollToTop: Boolean, recyclerView: RecyclerView?) {
        if (recyclerView == null) {
            return
        }
        var adapter = recyclerView.adapter
        if (adapter is HeaderFooterAdapter) {
            adapter = adapter.wrappedAdapter
        }
        if (adapter is RecyclerListAdapter) {
            val factory = adapter.viewHolderFactory
            if (factory is ViewHolderPrefetcherManager) {
                // Drop prefetched holders so they are not reused with stale state
                val values = factory.prefetchers.values
                if (!values.isEmpty()) {
                    for (prefetcher in values) {
                        if (prefetcher != null) {
                            val hashMap = prefetcher.prefetchedHolders
                            hashMap?.clear()
                        }
                    }
                }
            }
        }
        // Reads the outer adapter again, so the wrapper's item count decides here, not the wrapped
        // adapter's count.
        val adapter2 = recyclerView.adapter
        if ((adapter2?.itemCount
                ?: 0) != 0
        ) {
            val layoutManager = recyclerView.layoutManager
            if (layoutManager !is LinearLayoutManager) {
                recyclerView.recycledViewPool.a()
                return
            }
            // Captured before the reset. For example, if item 12 is first visible and
            // isScrollToTop is false, the list returns to item 12 afterwards. A value of -1,
            // meaning nothing is visible, skips the scroll.
            val firstVisibleItemPosition =
                if (isScrollToTop) 0 else layoutManager.findFirstVisibleItemPosition()
            // Re-setting the same adapter forces every view to be recreated
            recyclerView.adapter = recyclerView.adapter
            recyclerView.recycledViewPool.a()
            if (firstVisibleItemPosition > -1) {
                recyclerView.scrollToPosition(firstVisibleItemPosition)
            }
        }
    }
}
