/*
 * Serves as the product list's load-more listener: each request asks the ShoppingProductFragment's
 * view model to load shopping items, passing true. It also implements the number picker confirm
 * callback, which does nothing.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;

import miuix.appcompat.app.NumberPickerPanel;

public final class ShoppingLoadMoreListener implements OnLoadMoreListener, NumberPickerPanel.OnValueConfirmedListener {
    public final Object target;

    public ShoppingLoadMoreListener(Object target) {
        this.target = target;
    }

    @Override
    public void a() {
        // Nothing to do when the value is confirmed.
    }

    @Override // com.chad.library.adapter.base.listener.OnLoadMoreListener
    public void onLoadMore() {
        ((ShoppingProductFragment) this.target).getShoppingViewModel().loadShoppingItems(true);
    }
}
