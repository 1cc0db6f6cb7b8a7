/*
 * Push handler for refresh-widget commands. It logs the title, description and raw JSON at debug
 * level, then passes all three unchanged to the RefreshWidgetController singleton.
 */
package com.miui.personalassistant.push.refreshWidget;

import com.miui.personalassistant.push.PushEventHandler;
import com.miui.personalassistant.utils.DebugLog;

/**
 * 刷新卡片的push事件处理器
 */
public class RefreshWidgetPushEventHandler implements PushEventHandler {

    private static final String TAG = "RefreshWidgetPushEventHandler";
    public static final String REFRESH_WIDGET_CMD_NAME = "refreshWidget";

    @Override
    public void onPush(String title, String description, String jsonData) {
        DebugLog.logDebug(TAG, "onPush title: " + title + " description: " + description + " jsonData: " + jsonData);
        RefreshWidgetController.getInstance().refreshWidget(title, description, jsonData);
    }
}
