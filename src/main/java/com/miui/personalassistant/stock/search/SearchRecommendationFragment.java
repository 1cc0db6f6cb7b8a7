/*
 * Supplies the view the search screen shows before there are results, inflated from a layout
 * without attaching it to the container.
 */
package com.miui.personalassistant.stock.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.internal.R;

import miuix.search.RecommendationFragment;

public class SearchRecommendationFragment extends RecommendationFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_stock_search_empty_recommendation, container, false);
    }
}
