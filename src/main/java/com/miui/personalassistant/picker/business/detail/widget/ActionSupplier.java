/*
 * Runs one of three actions chosen by kind, each using the single target passed at construction:
 * building a nested picker scroll view, launching the travel account binding flow, or resetting a
 * download card's status. The target's required type depends on kind, and a mismatched pairing
 * fails with a ClassCastException.
 */
package com.miui.personalassistant.picker.business.detail.widget;

import android.content.Context;
import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.message.AicrMessageProvider;
import com.miui.personalassistant.widget.download.NeedDownloadCardView;

import functions.NoArgSupplier;

import kotlin.Unit;

import miuix.appcompat.app.AlertDialog;

public final class ActionSupplier implements NoArgSupplier {
    public final int kind;
    public final Object target;

    public ActionSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 both require target to be a Context.
                return new NestedPickerDetailScrollView((Context) target);
            case 1:
                AlertDialog alertDialog = AicrMessageProvider.currentDialog;
                Log.i("AicrMessageProvider", "12306 dialog positive clicked: 去绑定");
                PAApplication.TravelCpBindLauncher travelBindLauncher = TravelCenter.getApplicationCallback();
                // When no application callback is registered, binding is skipped silently, yet
                // Unit is still returned.
                if (travelBindLauncher != null) {
                    travelBindLauncher.launchTravelCpBind((Context) target, true);
                }
                return Unit.INSTANCE;
            default:
                return NeedDownloadCardView.resetDownloadStatusAction((NeedDownloadCardView) target);
        }
    }
}
