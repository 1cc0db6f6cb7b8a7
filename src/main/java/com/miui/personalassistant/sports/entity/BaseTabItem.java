/*
 * Flat header-list row whose subclass reports VIEW_TYPE_CATEGORY or VIEW_TYPE_TAB and fills only
 * its own fields.
 */
package com.miui.personalassistant.sports.entity;

public abstract class BaseTabItem {
    public static final int VIEW_TYPE_CATEGORY = 1;
    public static final int VIEW_TYPE_TAB = 2;

    public String category;
    public String name;
    public String leagueId;

    public abstract int getViewType();
}
