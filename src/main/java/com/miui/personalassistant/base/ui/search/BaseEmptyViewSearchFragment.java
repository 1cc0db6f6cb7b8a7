/*
 * Fills the miuix search fragment's recommendation area with a plain EmptyViewFragment, which
 * shows its layout's default image and text.
 */
package com.miui.personalassistant.base.ui.search;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import miuix.search.SearchFragment;

/***
 * 带空白页的搜索
 */
public abstract class BaseEmptyViewSearchFragment extends SearchFragment {

    @NonNull
    @Override
    public Fragment onCreateRecommendationView() {
        return new EmptyViewFragment();
    }
}
