/*
 * Search result adapter whose items are lists of MatchInfo. It picks a view type from the first
 * entry of each list, so the view holder factory can build single-column, double-column, group or
 * inner holders. The extension decides whether the inner widget type can apply at all.
 */
package com.miui.personalassistant.picker.business.home.pages.items.adapters;

import android.content.Context;

import app.picker.card3.ViewHolderFactory;

import com.miui.personalassistant.picker.bean.PickerSearchExtension;
import com.miui.personalassistant.picker.repository.response.SearchResponse;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import app.picker.card3.RecyclerListAdapter;

public class PickerSearchAdapter extends RecyclerListAdapter<List<SearchResponse.MatchInfo>, PickerSearchExtension> {
    public static final int ITEM_TYPE_DOUBLE_COLUMN = 2;
    public static final int ITEM_TYPE_GROUP = 3;
    public static final int ITEM_TYPE_INNER = 4;
    public static final int ITEM_TYPE_SINGLE_COLUMN = 1;
    private static final String TAG = "PickerSearchAdapter";

    public PickerSearchAdapter(@NotNull Context context, ViewHolderFactory<List<SearchResponse.MatchInfo>, PickerSearchExtension> viewHolderFactory) {
        super(context, 0, viewHolderFactory, false);
    }

    /**
     * Returns -1 for a null or empty list, a null first entry, or a search type outside 1 to 5.
     * For example, searchType 4 gives 3. searchType 2 gives 2 when matchWidget.style is 1, and 1
     * otherwise.
     */
    private int getItemViewTypeByMatchInfo(List<SearchResponse.MatchInfo> list) {
        SearchResponse.MatchInfo matchInfo;
        if (list == null || list.isEmpty() || (matchInfo = list.get(0)) == null) {
            return -1;
        }
        // The inner check runs before the search type, so on an inner screen an inner widget gets
        // type 4 whatever its searchType is. On the outer screen, or without an extension, the
        // flag is ignored.
        if (needVerifyInnerWidget() && matchInfo.isInnerWidget) {
            return 4;
        }
        int searchType = matchInfo.searchType;
        if (searchType == 3 || searchType == 4 || searchType == 5) {
            return 3;
        }
        if (searchType == 1 || searchType == 2) {
            return is2x2(matchInfo) ? 2 : 1;
        }
        return -1;
    }

    private boolean is2x2(SearchResponse.MatchInfo matchInfo) {
        SearchResponse.MatchAppWidgetInfo matchAppWidgetInfo;
        // A null match or null matchWidget counts as not 2x2, so these items fall back to single
        // column.
        return (matchInfo == null || (matchAppWidgetInfo = matchInfo.matchWidget) == null || matchAppWidgetInfo.style != 1) ? false : true;
    }

    private boolean needVerifyInnerWidget() {
        PickerSearchExtension extension = getExtension();
        if (extension == null) {
            return false;
        }
        // XOR with true negates the flag, so this is true only when the extension reports that it
        // is not the outer screen.
        return true ^ extension.isOuterScreen();
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeByMatchInfo(getItem(position));
    }
}
