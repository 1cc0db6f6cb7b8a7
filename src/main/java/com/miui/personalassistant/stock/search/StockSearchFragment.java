/*
 * Plugs the stock-specific fragments into the search framework: one shown before any results, and
 * one that runs queries and lists matches.
 */
package com.miui.personalassistant.stock.search;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import miuix.search.ResultFragment;
import miuix.search.SearchFragment;

public class StockSearchFragment extends SearchFragment {
    @NonNull
    @Override
    public Fragment onCreateRecommendationView() {
        return new SearchRecommendationFragment();
    }

    @NonNull
    @Override
    public ResultFragment onCreateResultView() {
        return new SearchResultFragment();
    }
}
