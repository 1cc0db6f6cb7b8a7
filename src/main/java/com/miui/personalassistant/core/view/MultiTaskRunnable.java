/*
 * Runs one of six actions, picked by the type set at construction, and casts the target for each.
 * Types 0 to 2 and 4 each make one call: requesting permission for an AssistContentView,
 * completing a ColdLaunchHelper's initialization task with true, scrolling a picker to its first
 * selection, and hiding an activity's floating panel. Type 3 reports dislike feedback and may
 * update a feature switch, and any other type detaches a PopupView from its parent.
 */
package com.miui.personalassistant.core.view;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.gson.Gson;
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo;
import com.miui.miuiwidget.servicedelivery.utils.MiAIMessenger;
import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.homepage.utils.ColdLaunchHelper;
import com.miui.personalassistant.picker.business.list.menu.PickerNavFragment;
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository;
import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo;
import com.miui.personalassistant.service.servicedelivery.ServiceDeliveryReportDislikeActivity;
import com.miui.personalassistant.utils.DebugLog;

import miuix.appcompat.app.AppCompatActivity;
import miuix.popupwidget.widget.PopupView;
import miuix.theme.token.MaterialDayNightToken;

public final class MultiTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public MultiTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.requestPaPermission((AssistContentView) this.target);
                return;
            case 1:
                ((ColdLaunchHelper) this.target).initializationTask.complete(Boolean.TRUE);
                return;
            case 2:
                PickerNavFragment.runScrollToFirstSelect((PickerNavFragment) this.target);
                return;
            // Only selected indexes 0 to 2 are looked up in the reason table. With a valid index
            // the reason code is sent as feedback; otherwise the raw index, for example -1, is
            // sent. The index is read again after the report, before the reason check below.
            case 3: {
                int[] unusedReasons = ServiceDeliveryReportDislikeActivity.dislikeReasons;
                PAApplication application = PAApplication.instance;
                ServiceDeliveryReportDislikeActivity activity = (ServiceDeliveryReportDislikeActivity) this.target;
                String stringExtra = activity.getIntent().getStringExtra("intent");
                int selected = activity.selectedOptionIndex;
                boolean validSelection = selected != -1 && selected < 3;
                int[] dislikeReasons = ServiceDeliveryReportDislikeActivity.dislikeReasons;
                MiAIMessenger.notifyFeedback(application, stringExtra, validSelection ? dislikeReasons[selected] : selected, null);
                int selectedNow = activity.selectedOptionIndex;
                // Only when the chosen reason code is 2 is the intent extra parsed as JSON into
                // IntentServiceInfo. If its intentExtra has a featureKey, a FeatureSwitchInfo with
                // that key and false goes to updateOneWithDislikeShortcut. The key is logged even
                // when it is null.
                if (selectedNow != -1 && selectedNow < 3 && dislikeReasons[selectedNow] == 2) {
                    String intentJson = activity.getIntent().getStringExtra("intent");
                    if (intentJson != null) {
                        String featureKey = null;
                        IntentServiceInfo intentServiceInfo = new Gson().fromJson(intentJson, IntentServiceInfo.class);
                        if (!(intentServiceInfo == null || intentServiceInfo.intentExtra == null || intentServiceInfo.intentExtra.get("featureKey") == null)) {
                            featureKey = intentServiceInfo.intentExtra.get("featureKey").getAsString();
                        }
                        if (featureKey != null) {
                            FeatureSwitchDataRepository.updateOneWithDislikeShortcut(new FeatureSwitchInfo(featureKey, false));
                        }
                        boolean debug = DebugLog.DEBUG;
                        Log.i("ReportDislikeActivity", "close service, key: " + featureKey);
                    }
                }
                return;
            }
            case 4:
                ((AppCompatActivity) this.target).hideFloatingBrightPanel();
                return;
            // The popup is removed only when its parent is a ViewGroup; with no parent or any
            // other ViewParent nothing changes.
            default: {
                PopupView popupView = (PopupView) this.target;
                MaterialDayNightToken materialDayNightToken = PopupView.I;
                ViewParent parent = popupView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(popupView);
                }
                return;
            }
        }
    }
}
