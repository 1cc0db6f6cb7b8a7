/*
 * Supplies by kind a value tied to the given view group. Kind 0 reads the manual record corner
 * radius, in pixels, from a TripRecordView's resources. Any other kind obtains a download helper
 * for a NeedDownloadCardView.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.ViewGroup;

import com.miui.personalassistant.R;
import com.miui.personalassistant.widget.download.NeedDownloadCardView;

import kotlin.jvm.functions.Function0;

public final class TripRecordSizeProvider implements Function0 {
    private final int kind;
    private final ViewGroup view;

    public TripRecordSizeProvider(ViewGroup view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                int defaultValue = TripRecordView.DEFAULT_VALUE;
                // Here the view must be a TripRecordView, or the cast throws ClassCastException.
                return ((TripRecordView) view).getResources()
                        .getDimension(R.dimen.pa_travel_manual_record_radius);
            }
            default:
                return NeedDownloadCardView.obtainDownloadHelper((NeedDownloadCardView) view);
        }
    }
}
