/*
 * Category header row; only category is set, so name and leagueId stay null.
 */
package com.miui.personalassistant.sports.entity;

public class CategoryItem extends BaseTabItem {
    public CategoryItem(String category) {
        this.category = category;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_CATEGORY;
    }
}
