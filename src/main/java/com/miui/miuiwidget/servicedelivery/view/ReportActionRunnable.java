/*
 * Runs one of four actions on one untyped argument, chosen by type. The actions are: telling a
 * widget container it is visible, releasing a drag layer inside a trace section, logging a
 * permission event for a feature fragment, or sending dislike feedback from the report activity.
 * In the feedback branch, the chosen option is mapped to a feedback value and sent. When that
 * value is 2, the feature named in the intent's JSON is also switched off.
 */
package com.miui.miuiwidget.servicedelivery.view;

import android.os.Trace;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.utils.MiAIMessenger;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.cell.drag.DragController;
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment;
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository;
import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryReportDislikeActivity;
import com.miui.personalassistant.utils.AppLog;

/** Runnable whose action is selected by {@code type}. */
public final class ReportActionRunnable implements Runnable {
    public final int type;
    public final Object v;

    public ReportActionRunnable(Object v, int type) {
        this.type = type;
        this.v = v;
    }

    public final void run() {
        switch (this.type) {
            case 0:
                // The container's card is told it is visible, as the carousel's posted tasks do.
                ((WidgetContainer) this.v).onVisible();
                return;
            case 1:
                DragController dragController = (DragController) this.v;
                // The finally block ends the trace section even if release throws, so begin and
                // end calls stay balanced.
                Trace.beginSection("PA#Drag#endDrag.F1.shadowRemove");
                try {
                    dragController.getDragLayer().release();
                    return;
                } finally {
                    Trace.endSection();
                }
            case 2:
                final AbsFeatureFragment absFeatureFragment = (AbsFeatureFragment) this.v;
                // This branch only writes a log line under the fragment's own tag.
                AppLog.info(absFeatureFragment.getLogTag(), "onBackgroundPermissionGranted()");
                return;
            default:
                PAApplication instance = PAApplication.instance;
                ServiceDeliveryReportDislikeActivity serviceDeliveryReportDislikeActivity = (ServiceDeliveryReportDislikeActivity) this.v;
                // The "intent" extra is sent with the feedback unchanged, and may be null.
                String stringExtra = serviceDeliveryReportDislikeActivity.getIntent().getStringExtra("intent");
                int optionIndex = serviceDeliveryReportDislikeActivity.getDislikeOptionIndex();
                // An index counts as valid only when it is not -1 and below 3. A valid index is
                // mapped through the option value table, and any other index is sent raw. For
                // example, index 1 sends optionValues[1], while index -1 sends -1.
                boolean isValidOption = optionIndex != -1 && optionIndex < 3;
                int[] optionValues = ServiceDeliveryReportDislikeActivity.Companion.getDislikeOptionValues();
                int option = isValidOption ? optionValues[optionIndex] : optionIndex;
                MiAIMessenger.notifyFeedback(instance, stringExtra, option, null);
                int selectedIndex = serviceDeliveryReportDislikeActivity.getDislikeOptionIndex();
                // The index is read again. Only an option whose mapped value is 2 goes on to
                // switch the feature off.
                if (selectedIndex != -1 && selectedIndex < 3 && optionValues[selectedIndex] == 2) {
                    String intentJson = serviceDeliveryReportDislikeActivity.getIntent().getStringExtra("intent");
                    if (intentJson != null) {
                        // The extra is parsed as JSON into IntentServiceInfo, and the feature key
                        // is taken from its extraInfo object when present.
                        IntentServiceInfo intentServiceInfo = new Gson().fromJson(intentJson, IntentServiceInfo.class);
                        String featureKey = null;
                        if (intentServiceInfo != null && intentServiceInfo.extraInfo != null) {
                            JsonElement element = intentServiceInfo.extraInfo.get("featureKey");
                            if (element != null) {
                                featureKey = element.getAsString();
                            }
                        }
                        if (featureKey != null) {
                            // The switch for that key is stored as off (false).
                            FeatureSwitchDataRepository.INSTANCE.updateOneWithDislikeShortcut(new FeatureSwitchInfo(featureKey, false));
                        }
                        // This log line is written even when no feature key was found, and then
                        // shows null.
                        String message = "close service, key: " + featureKey;
                        Log.i("ReportDislikeActivity", message);
                    }
                }
                return;
        }
    }
}
