package com.miui.personalassistant.picker.core.page

import androidx.recyclerview.widget.GridLayoutManager

import app.ui.PagingViewModel

abstract class BasicPagingListFragment<Item : Any, Extension : Any, ViewModel : PagingViewModel> {

    /**
     * just determines whether or not the item is item or header/footer/blank footer
     */
    class PagingSpanSizeLookup(
        private val fragment: BasicPagingListFragment<*, *, *>,
    ) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            val isHugeCardList = fragment.isHugeCardList
                ?: (fragment.mWrapperAdapter?.getItemViewType(position) == 19)
            val adapter = fragment.mWrapperAdapter ?: return if (isHugeCardList) 2 else 1
            return if (position < adapter.headerCount || position > adapter.headerCount + adapter.contentItemCount - 1) {
                //Header, Footer, Blank
                2
            } else {
                //Item
                if (isHugeCardList) 2 else 1
            }
        }
    }
}
