/*
 * Takes the loader's result and, when both the list and the section map are present, builds the
 * adapter and attaches it with a linear layout manager. It then connects the alphabet indexer to
 * the list and swaps the progress bar for the indexer. A null result or a missing field leaves the
 * screen unchanged, with the progress bar still showing.
 */
package com.miui.personalassistant.service.shortcut.page.picker

import android.util.Log
import android.view.View
import androidx.core.util.Consumer
import androidx.recyclerview.widget.LinearLayoutManager

class AppListResultCallback(private val fragment : ShortcutPickerFragment)
    : Consumer<ShortcutPickerFragment.AppListResult?> {

    override fun accept(result: ShortcutPickerFragment.AppListResult?) {
        val TAG = "ShortcutPickerFragment"
        Log.i(TAG, "onResult result length is = ${result?.apps?.size}")
        val appList = result?.apps
        val characterLocation = result?.sectionIndex
        if (appList != null && characterLocation != null) {
            fragment.appAdapter =
                ShortcutPickerAdapter(
                    appList,
                    characterLocation,
                    fragment.itemClickListener,
                    fragment.context
                )
            // The list and IndexerScrollHelper share this one layout manager, so the indexer reads
            // and moves the same positions the list shows.
            val layoutManager = LinearLayoutManager(fragment.context)
            fragment.appList.layoutManager = layoutManager
            fragment.appList.adapter = fragment.appAdapter
            fragment.indexer.d(IndexerScrollHelper(layoutManager, fragment))
            fragment.appList.addOnScrollListener(IndexerScrollListener(fragment))
            // appAdapter was assigned just above; the lateinit field would throw if it were read
            // before that.
            fragment.indexer.setSectionIndexer(fragment.appAdapter)
            fragment.indexer.visibility = View.VISIBLE
            fragment.progressBar.visibility = View.GONE
        }
    }
}
