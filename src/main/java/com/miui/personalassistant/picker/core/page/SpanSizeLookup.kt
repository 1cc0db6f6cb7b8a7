/*
 * Gives a span size of 2 to headers, footers and every item of a huge card list, and 1 to other
 * items. When the fragment's flag is null, an item counts as huge only if its view type is 19.
 */
package com.miui.personalassistant.picker.core.page

import androidx.recyclerview.widget.GridLayoutManager

class SpanSizeLookup(private val fragment: BasicPagingListFragment<*, *, *>) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val isHugeCardList = fragment.isHugeCardList ?: (fragment.mWrapperAdapter?.getItemViewType(position) == 19)
        val adapter = fragment.mWrapperAdapter
        if (adapter != null) {
            val headerCount = adapter.headerCount
            // Example: 1 header and 5 content items put position 0, and position 6 onward, outside
            // the content range. With no adapter this check is skipped.
            if (position < headerCount || position > headerCount + adapter.contentCount - 1) {
                return 2
            }
        }
        return if (isHugeCardList) {
            2
        } else {
            1
        }
    }
}
