/*
 * Scroll listener added to the app list; every onScrolled callback, whatever its deltas, calls the
 * fragment's indexer.
 */
package com.miui.personalassistant.service.shortcut.page.picker

import androidx.recyclerview.widget.RecyclerView

class IndexerScrollListener(private val fragment : ShortcutPickerFragment)
    : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val indexer = fragment.indexer
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val indexer = fragment.indexer
        indexer.n()
    }
}
