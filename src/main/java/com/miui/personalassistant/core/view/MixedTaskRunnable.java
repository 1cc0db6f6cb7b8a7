/*
 * Runs one of five actions, picked by the type set at construction, and casts the target for each.
 * They are an AssistContentView CTA onResume step, applying a widget rect on a preview activity,
 * calling f on a travel live-data view for two listeners, dismissing a pending travel dialog, and
 * calling r() on an ActionBarOverlayLayout for any other type.
 */
package com.miui.personalassistant.core.view;

import android.util.Log;

import com.miui.personalassistant.service.base.WidgetPreviewMVVMActivity;
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository;
import com.miui.personalassistant.travelservice.util.TopActivityMonitor;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.internal.app.widget.ActionBarOverlayLayout;

public final class MixedTaskRunnable implements Runnable {
    public final int type;
    public final Object target;

    public MixedTaskRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                AssistContentView.invokeOnResumeCta((AssistContentView) this.target);
                return;
            case 1:
                WidgetPreviewMVVMActivity.applyTargetWidgetRect((WidgetPreviewMVVMActivity) this.target);
                return;
            // f is called with the event listener first, then with the recent-travel listener.
            case 2: {
                TravelDataRepository travelDataRepository = (TravelDataRepository) this.target;
                travelDataRepository.travelInfoLiveDataView.f(travelDataRepository.travelEventListener);
                travelDataRepository.travelInfoLiveDataView.f(travelDataRepository.recentTravelInfoListener);
                return;
            }
            // The pending dialog field is cleared whether or not a dialog was set, so a later run
            // finds null and only logs again.
            case 3: {
                TopActivityMonitor topActivityMonitor = (TopActivityMonitor) this.target;
                AlertDialog alertDialog = topActivityMonitor.pendingDialog;
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                topActivityMonitor.pendingDialog = null;
                Log.d("travelService_TopActivityMonitor", "UME left foreground, overlay dialog dismissed");
                return;
            }
            default:
                ((ActionBarOverlayLayout) this.target).r();
                return;
        }
    }
}
