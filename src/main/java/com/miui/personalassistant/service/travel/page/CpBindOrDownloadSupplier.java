package com.miui.personalassistant.service.travel.page;

import android.content.Intent;

import com.miui.personalassistant.widget.download.NeedDownloadCardView;

import functions.ActionCallback;

/**
 * kind 0 opens the CP bind screen from a TravelAssistantFragment; other kinds make a
 * NeedDownloadCardView's replace handler.
 */
public final class CpBindOrDownloadSupplier implements ActionCallback {

    public final int kind;

    public final Object target;

    public CpBindOrDownloadSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                int i = TravelAssistantFragment.TRAVEL_DEFAULT_VALUE;
                TravelAssistantFragment travelAssistantFragment = (TravelAssistantFragment) this.target;
                // requireContext() throws if the fragment is not attached.
                Intent intent = new Intent(travelAssistantFragment.requireContext(), TravelCpBindActivity.class);
                // 32768 is Intent.FLAG_ACTIVITY_CLEAR_TASK.
                intent.addFlags(32768);
                travelAssistantFragment.startActivity(intent);
                return kotlin.Unit.INSTANCE;
            default:
                // The view's replace handler, holding the view only weakly.
                return new NeedDownloadCardView.ReplaceWidgetHandler(new java.lang.ref.WeakReference<>((NeedDownloadCardView) this.target));
        }
    }
}
