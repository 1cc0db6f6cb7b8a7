package com.miui.personalassistant.homepage.recommend;

import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo;

/**
 * Told when the user asks a recommendation card to add its widget, with the app's install status.
 */
public interface OnAddWidgetListener {
    void onAddWidget(SingleReInfo singleReInfo, int appStatus);
}
