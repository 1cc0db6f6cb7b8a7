/*
 * Creates, on each call, a new CpUmeBindHelper from the stored application and the view model's
 * app download helper.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import android.app.Application;

import com.miui.personalassistant.service.travel.util.bind.AppDownloadHelper;
import com.miui.personalassistant.service.travel.util.bind.CpUmeBindHelper;

import kotlin.jvm.functions.Function0;

public final class CpUmeBindHelperProvider implements Function0 {

    private final Application application;
    private final TravelCpBindViewModel viewModel;

    public CpUmeBindHelperProvider(Application application, TravelCpBindViewModel viewModel) {
        this.application = application;
        this.viewModel = viewModel;
    }

    @Override
    public Object invoke() {
        // The download helper is read at invoke time, not at construction, so each new helper gets
        // whatever the view model holds at that moment.
        AppDownloadHelper appDownloadHelper = viewModel.getAppDownloadHelper();
        return new CpUmeBindHelper(application, appDownloadHelper);
    }
}
