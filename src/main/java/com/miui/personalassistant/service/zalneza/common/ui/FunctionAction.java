/*
 * Puts three callbacks into one ActionCallback, chosen by the type given at construction, and the
 * class the target must have depends on that type. Type 0 only logs a notification permission
 * grant for an AbsFeatureFragment. Type 1 opens the travel list from a TravelAssistantFragment.
 * Every other type starts the travel binding flow, using the target as a Context. Each branch
 * returns Unit.INSTANCE.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.service.travel.page.TravelAssistantFragment;
import com.miui.personalassistant.service.travel.page.TravelListActivity;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.message.AicrMessageProvider;
import com.miui.personalassistant.utils.AppLog;

import miuix.appcompat.app.AlertDialog;

import functions.ActionCallback;

import kotlin.Unit;

public final class FunctionAction implements ActionCallback {
    /**
     * Selects the branch in invoke; any value other than 0 or 1 takes the default branch.
     */
    public final int type;

    public FunctionAction(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    public final Object target;

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                Object obj = this.target;
                AbsFeatureFragment absFeatureFragment = (AbsFeatureFragment) obj;
                AppLog.info(absFeatureFragment.getLogTag(), "onNotificationPermissionGranted");
                return Unit.INSTANCE;
            case 1:
                Object obj2 = this.target;
                int defaultIndex = TravelAssistantFragment.TRAVEL_DEFAULT_VALUE;
                TravelAssistantFragment travelAssistantFragment = (TravelAssistantFragment) obj2;
                Intent intent = new Intent(travelAssistantFragment.requireContext(), TravelListActivity.class);
                // 32768 is Intent.FLAG_ACTIVITY_CLEAR_TASK.
                intent.addFlags(32768);
                travelAssistantFragment.startActivity(intent);
                return Unit.INSTANCE;
            default:
                Object obj3 = this.target;
                AlertDialog alertDialog = AicrMessageProvider.currentDialog;
                Log.i("AicrMessageProvider", "12306 dialog positive clicked: 去绑定");
                PAApplication.TravelCpBindLauncher launcher = TravelCenter.getApplicationCallback();
                // When getApplicationCallback returns null, the click is only logged and nothing
                // is launched; the true argument is passed through unchanged.
                if (launcher != null) {
                    launcher.launchTravelCpBind((Context) obj3, true);
                }
                return Unit.INSTANCE;
        }
    }
}
