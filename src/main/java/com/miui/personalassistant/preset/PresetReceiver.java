/*
 * Reacts to two broadcast actions by reloading preset data in the background through
 * TaskScheduler. The get-preset-data action posts a PresetLoadTask with true. The reset action
 * posts one with false; then, when an assistant content view is held and offers an offline helper,
 * it removes every widget from that helper's controller container and has the helper load widgets
 * again. Any other action is logged and ignored.
 */
package com.miui.personalassistant.preset;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;


import app.widget.HomeWidget;

import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.homepage.utils.ColdLaunchHelper;
import com.miui.personalassistant.utils.AppLog;
import com.miui.personalassistant.utils.CommonUtils;

import java.util.List;

import app.task2.TaskScheduler;

import app.preset.PresetLoadTask;

import widget.host.AssistContentHolder;

import widget.WidgetController2;

public class PresetReceiver extends BroadcastReceiver {
    public static final int DEFAULT_VALUE = 0;
    private static final String APP_NAME = "PresetReceiver";
    private static final String ACTION_RESET_APPDATA = "com.xiaomi.mihomemanager.resetAppDataOrSetting";
    private static final String ACTION_GET_PRESET_DATA = "com.xiaomi.mihomemanager.getPresetData";

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent or a null action stops here with a warning, so no task is posted.
        if (intent == null || intent.getAction() == null) {
            Log.w(APP_NAME, "onReceive : intent or action is null");
            return;
        }
        Log.i(APP_NAME, "onReceive : = " + intent.getAction());
        if (TextUtils.equals(ACTION_GET_PRESET_DATA, intent.getAction())) {
            TaskScheduler.post(new PresetLoadTask(context, true));
        } else if (TextUtils.equals(ACTION_RESET_APPDATA, intent.getAction())) {
            TaskScheduler.post(new PresetLoadTask(context, false));
            AssistContentView assistContentView = AssistContentHolder.getInstance().getAssistContentView();
            // With no held content view, or a view without an offline helper, the helper is null
            // and the reset only posts the preset task.
            ColdLaunchHelper coldLaunchHelper = (ColdLaunchHelper) (assistContentView != null
                    ? assistContentView.getWidgetOfflineHelper() : null);
            if (coldLaunchHelper != null) {
                // Remove the current widgets and load them again from the preset
                AppLog.info("ColdLaunchHelper", "loadWidgetWithPreset");
                WidgetController2 widgetController = coldLaunchHelper.getController();
                List<HomeWidget> allWidgets = widgetController.getContainer().getAllWidgets();
                if (!CommonUtils.isListEmpty(allWidgets)) {
                    for (HomeWidget widget : allWidgets) {
                        widgetController.removeWidget((View) widget, false);
                    }
                }
                coldLaunchHelper.setWidgetLoading(false);
                // Runs only after every widget has been removed, so the reload starts from an
                // empty container.
                coldLaunchHelper.loadWidgets(false);
            }
        }
    }
}
