/*
 * Opens the shared search screen with a shopping search fragment, which getSearchFragment creates
 * fresh on each call.
 */
package com.miui.personalassistant.shopping.ui;

import com.miui.personalassistant.base.ui.search.BaseSearchActivity;

import miuix.search.SearchFragment;

public class ShoppingSearchActivity extends BaseSearchActivity {
    @Override
    protected SearchFragment getSearchFragment() {
        return new ShoppingSearchFragment();
    }
}
