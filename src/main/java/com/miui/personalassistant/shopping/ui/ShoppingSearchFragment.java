/*
 * Search fragment that keeps the base empty-view behaviour and supplies a new
 * ShoppingSearchResultFragment as its result view.
 */
package com.miui.personalassistant.shopping.ui;

import androidx.annotation.NonNull;

import com.miui.personalassistant.base.ui.search.BaseEmptyViewSearchFragment;

import miuix.search.ResultFragment;

public class ShoppingSearchFragment extends BaseEmptyViewSearchFragment {
    @NonNull
    @Override
    public ResultFragment onCreateResultView() {
        return new ShoppingSearchResultFragment();
    }
}
