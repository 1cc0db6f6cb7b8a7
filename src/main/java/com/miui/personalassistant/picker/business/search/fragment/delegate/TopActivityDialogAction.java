/*
 * Wraps two unrelated zero-argument actions behind one ActionCallback, chosen by kind. receiver
 * and roomWeekPage are typed only by the branch that reads them.
 */
package com.miui.personalassistant.picker.business.search.fragment.delegate;

import android.util.Log;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.PAApplication.TravelCpBindLauncher;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

import functions.ActionCallback;

public final class TopActivityDialogAction implements ActionCallback {
    public final int kind;
    public final Object receiver;
    public final Object roomWeekPage;

    public TopActivityDialogAction(int kind, Object receiver, Object roomWeekPage) {
        this.kind = kind;
        this.receiver = receiver;
        this.roomWeekPage = roomWeekPage;
    }

    @Override
    public final Object invoke() {
        // Kind 0 returns the delegate's result. Any other kind handles a bind dialog's positive
        // button and returns Unit.
        switch (this.kind) {
            case 0:
                return PickerSearchCenterDelegate.onSearchBarExitAnimEnd$lambda6((PickerSearchCenterDelegate) this.receiver, (ActionCallback) this.roomWeekPage);
            default:
                TopActivityMonitor.BindDialog dialog = (TopActivityMonitor.BindDialog) this.receiver;
                PAApplication app = (PAApplication) this.roomWeekPage;
                Log.i("travelService_TopActivityMonitor", dialog.dialogName.concat(" dialog positive clicked: 去绑定"));
                // The dialog's own positive handler runs first, before the bind launcher is
                // called.
                dialog.onPositiveClick.invoke(null);
                TravelCpBindLauncher travelCpBindLauncher = TravelCenter.applicationCallback;
                // TravelCenter.applicationCallback is a shared static that can be null; in that
                // case only the dialog handler runs and no bind launch happens.
                if (travelCpBindLauncher != null) {
                    // roomWeekPage supplies the PAApplication passed to the launcher, and the
                    // dialog supplies the bind flag.
                    travelCpBindLauncher.launchTravelCpBind(app, dialog.bindFlag);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
