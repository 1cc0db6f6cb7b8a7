/*
 * Returns one of three values from invoke, chosen by the kind fixed at construction: a
 * company-selection result from ExpressViewModel, a CrgtDataSource looked up in the ServiceLocator
 * container of TravelCenter's callback application, or a date formatter.
 */
package com.miui.personalassistant.service.express;

import com.miui.personalassistant.PAApplication.TravelCpBindLauncher;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtDataSource;

import java.time.format.DateTimeFormatter;
import java.util.Locale;

import ok.ActionCallback;

import w7.ServiceContainer;
import w7.ServiceLocator;

public final class ExpressLazySupplier implements ActionCallback {
    public final int kind;

    public ExpressLazySupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ExpressViewModel.createCompanySelectResult();
            case 1:
                // Kind 1 yields null when TravelCenter.applicationCallback is unset or no
                // container exists for its application, so callers must handle null.
                TravelCpBindLauncher travelCpBindLauncher = TravelCenter.applicationCallback;
                if (travelCpBindLauncher != null) {
                    ServiceContainer container = ServiceLocator.getContainer(travelCpBindLauncher.application);
                    if (container != null) {
                        return (CrgtDataSource) container.getService(CrgtDataSource.class);
                    }
                    return null;
                }
                return null;
            // Every kind other than 0 and 1 lands here, and each call builds a new yyyy-MM-dd
            // formatter with Locale.CHINA.
            default:
                return DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.CHINA);
        }
    }
}
