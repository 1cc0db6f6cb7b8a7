/*
 * Creates a new CrgtBindHelper on each invoke and hands it the view model's app download helper,
 * which is read at call time rather than at construction.
 */
package com.miui.personalassistant.service.travel.viewmodel;

public final class BindDataProvider implements kotlin.jvm.functions.Function0 {
    public final TravelCpBindViewModel viewModel;

    public BindDataProvider(TravelCpBindViewModel travelCpBindViewModel) {
        this.viewModel = travelCpBindViewModel;
    }

    @Override
    public final Object invoke() {
        return new com.miui.personalassistant.service.travel.util.bind.CrgtBindHelper(this.viewModel.getAppDownloadHelper());
    }
}
