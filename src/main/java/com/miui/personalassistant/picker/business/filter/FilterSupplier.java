package com.miui.personalassistant.picker.business.filter;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

import functions.NoArgSupplier;

/**
 * Supplies a value chosen by kind. Kind 0 reads filter options from a PickerFilterViewModel
 * source; any other kind expects a BaseAllaDorFragment source.
 */
public final class FilterSupplier implements NoArgSupplier {
    public final int kind;
    public final Object source;

    public FilterSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (kind) {
            case 0:
                return PickerFilterViewModel.getFilterOptionsSource((PickerFilterViewModel) source);
            default:
                BaseAllaDorFragment baseAllaDorFragment = (BaseAllaDorFragment) source;
                // When a report is required the flight message is returned, otherwise the train
                // message.
                return baseAllaDorFragment.isReportRequired() ? baseAllaDorFragment.getString(R.string.pa_travel_manual_verify_flight_not_found) : baseAllaDorFragment.getString(R.string.pa_travel_manual_verify_train_not_found);
        }
    }
}
