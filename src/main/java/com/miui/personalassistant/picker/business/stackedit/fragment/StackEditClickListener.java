/*
 * One click listener class serves three targets, chosen by the variant given at construction. The
 * stored object is cast to the type that variant expects, so a mismatched pair fails with
 * ClassCastException on click. Variant 0 hands the click to PickerStackEditFragment, 1 closes a
 * TravelListActivity's bottom sheet and records a click event, and any other value calls
 * bindAccount(false) on a TravelCardView.
 */
package com.miui.personalassistant.picker.business.stackedit.fragment;

import android.view.View;

import com.miui.personalassistant.homepage.travel.view.TravelCardView;
import com.miui.personalassistant.service.travel.page.TravelListActivity;
import com.miui.personalassistant.service.travel.views.BottomSheetHost;
import com.miui.personalassistant.service.travel.views.SelectTripWayContentHolder;
import com.miui.personalassistant.travelservice.util.AllaDorTracker;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

import app.track2.AnalyticsTracker;
import app.travelcard.TravelCardClickListener;

public final class StackEditClickListener implements View.OnClickListener {
    public final int variant;
    public final Object stackEditFragment;

    public StackEditClickListener(Object stackEditFragment, int variant) {
        this.variant = variant;
        this.stackEditFragment = stackEditFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object obj = this.stackEditFragment;
        switch (variant) {
            case 0:
                PickerStackEditFragment.onItemViewClick((PickerStackEditFragment) obj, view);
                return;
            case 1:
                {
                    BottomSheetHost<SelectTripWayContentHolder> bottomSheetHost = ((TravelListActivity) obj).getCardAdapter$main();
                    // The sheet may be absent, in which case only the tracking step runs.
                    if (bottomSheetHost != null) {
                        bottomSheetHost.dismiss();
                    }
                    // The click is recorded only when the tracker singleton is set, and it carries
                    // an empty parameter map.
                    if (AllaDorTracker.INSTANCE.getTracker() != null) {
                        AnalyticsTracker.trackClick("603.36.1.1.41686", new LinkedHashMap<>());
                    }
                    return;
                }
            default:
                {
                    WeakReference<TravelCardClickListener> reference = TravelCardView.Companion.getCurrentCardRef();
                    ((TravelCardView) obj).bindAccount(false);
                    return;
                }
        }
    }
}
