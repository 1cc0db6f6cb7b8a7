/*
 * Produces a value from the wrapped view group, chosen by kind. Kind 0 builds a
 * CornerRadiusDrawable from a TripRecordGroup's manual record radius; any other kind delegates to
 * NeedDownloadCardView.createLazyValue.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.ViewGroup;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.CornerRadiusDrawable;
import com.miui.personalassistant.widget.download.NeedDownloadCardView;

public final class RecordGroupProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ViewGroup group;

    public RecordGroupProvider(ViewGroup viewGroup, int kind) {
        this.kind = kind;
        this.group = viewGroup;
    }

    @Override
    public final Object invoke() {
        ViewGroup viewGroup = this.group;
        switch (this.kind) {
            case 0:
                // A new drawable is made on each invoke, using the radius in pixels from
                // resources.
                return new CornerRadiusDrawable(((TripRecordGroup) viewGroup).getResources().getDimension(R.dimen.pa_travel_manual_record_radius));
            default:
                return NeedDownloadCardView.createLazyValue((NeedDownloadCardView) viewGroup);
        }
    }
}
