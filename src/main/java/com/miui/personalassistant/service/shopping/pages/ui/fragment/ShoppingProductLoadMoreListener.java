/*
 * Bridges the list adapter's load-more callback to the view model: each time the adapter asks for
 * more items, it calls loadData with true on the fragment's view model.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

public final class ShoppingProductLoadMoreListener implements OnLoadMoreListener {
    public final ShoppingProductFragment fragment;

    public ShoppingProductLoadMoreListener(ShoppingProductFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        fragment.getViewModel().loadData(true);
    }
}
