/*
 * Search view holder that counts every position as valid yet binds nothing, returning false from
 * onViewHolderBind.
 */
package com.miui.personalassistant.picker.business.home.pages.items.holders;

import android.view.View;

import com.miui.personalassistant.picker.repository.response.SearchResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SearchBlankViewHolder extends SearchViewHolder {
    public SearchBlankViewHolder(@NotNull View view) {
        super(view);
    }

    /**
     * Returns true for any list and position, including a null list.
     */
    @Override
    public boolean isViewHolderValid(@Nullable List<? extends SearchResponse.MatchInfo> list, int position) {
        return true;
    }

    @Override
    public boolean onViewHolderBind(List<? extends SearchResponse.MatchInfo> list, int position) {
        return false;
    }
}
