/*
 * Callback that receives the finished list of category and league header rows.
 */
package com.miui.personalassistant.sports.model;

import com.miui.personalassistant.sports.entity.BaseTabItem;

import java.util.List;

public interface OnClubDataLoadedListener {
    void onClubTabLoaded(List<BaseTabItem> tabItems);
}
