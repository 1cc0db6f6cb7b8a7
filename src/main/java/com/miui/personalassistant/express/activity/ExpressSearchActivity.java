/*
 * Provides the express search fragment to the shared search activity, creating a new
 * ExpressSearchFragment each time the base class asks for one.
 */
package com.miui.personalassistant.express.activity;

import com.miui.personalassistant.base.ui.search.BaseSearchActivity;
import com.miui.personalassistant.express.search.ExpressSearchFragment;

import miuix.search.SearchFragment;

public class ExpressSearchActivity extends BaseSearchActivity {
    @Override
    protected SearchFragment getSearchFragment() {
        return new ExpressSearchFragment();
    }
}
