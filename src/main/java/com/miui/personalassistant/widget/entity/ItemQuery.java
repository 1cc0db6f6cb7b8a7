/*
 * Fixed column indices for reading item query rows by position, so each must match the column
 * order of the query that produced the cursor. Indices 16 and 18 have no constant, and LABEL (22)
 * is declared after APPWIDGET_PROVIDER (23).
 */
package com.miui.personalassistant.widget.entity;

/**
 * 查询结果中各列的下标
 */
public interface ItemQuery {
    int ID = 0;
    int INTENT = 1;
    int TITLE = 2;
    int ICON_TYPE = 3;
    int ICON = 4;
    int ICON_PACKAGE = 5;
    int ICON_RESOURCE = 6;
    int CONTAINER = 7;

    int ITEM_TYPE = 8;

    int APPWIDGET_ID = 9;

    int SCREEN_ID = 10;
    int CELLX = 11;
    int CELLY = 12;
    int SPANX = 13;
    int SPANY = 14;
    int URI = 15;

    int LAUNCH_COUNT = 17;

    int ITEM_FLAGS = 19;

    int PROFILE_ID = 20;

    int IS_SYSTEM_SHORTCUT = 21;

    int APPWIDGET_PROVIDER = 23;
    int LABEL = 22;
}
