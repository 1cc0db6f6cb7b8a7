/*
 * Lets the alphabet indexer drive the app list. It reports the first visible position from the
 * layout manager, declares zero header rows, jumps so the chosen position sits at the top with no
 * offset, and stops the list's scrolling.
 */
package com.miui.personalassistant.service.shortcut.page.picker

import androidx.recyclerview.widget.LinearLayoutManager
import miuix.miuixbasewidget.widget.AlphabetIndexer

class IndexerScrollHelper(
    private val layoutManager: LinearLayoutManager,
    private val fragment : ShortcutPickerFragment
) : AlphabetIndexer.c_2 {

    override fun getFirstVisibleItemPosition(): Int = layoutManager.findFirstVisibleItemPosition()

    override fun getListHeaderCount(): Int = 0

    override fun scrollToPosition(position: Int) {
        layoutManager.scrollToPositionWithOffset(position, 0)
    }

    override fun stopScroll() = fragment.appList.stopScroll()
}
