/*
 * Computes one of two values on each call, chosen by type. Type 0 gives a DownloadService from the
 * account client factory; any other type gives a new travel bind helper. The target must match the
 * type, or the cast throws.
 */
package com.miui.personalassistant.picker.repository.cache;

import com.miui.personalassistant.network.download.DownloadService;
import com.miui.personalassistant.service.travel.util.bind.CpCrgtBindHelper;
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel;

import app.network.retrofit.AccountClientFactory;

import functions.NoArgSupplier;

public final class ServiceSupplier implements NoArgSupplier {
    // Selects which value the target supplies.
    public final int type;

    public final Object target;

    public ServiceSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // Passes the worker context's application context to the factory rather than the
                // context itself; the target must be a PreviewDownloadWorker.
                return AccountClientFactory.getInstance(((PreviewDownloadWorker) this.target).context.getApplicationContext()).getService(DownloadService.class);
            default:
                // Each call builds a fresh helper around the view model's download helper, and
                // nothing is cached between calls.
                return new CpCrgtBindHelper(((TravelCpBindViewModel) this.target).getAppDownloadHelper());
        }
    }
}
