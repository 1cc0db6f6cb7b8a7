/*
 * League tab row carrying name and leagueId; category stays null here.
 */
package com.miui.personalassistant.sports.entity;

public class TabItem extends BaseTabItem {
    public TabItem(String name, String leagueId) {
        this.name = name;
        this.leagueId = leagueId;
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE_TAB;
    }
}
