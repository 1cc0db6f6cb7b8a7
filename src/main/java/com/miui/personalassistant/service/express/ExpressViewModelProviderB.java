package com.miui.personalassistant.service.express;

import functions.NoArgSupplier;

public final class ExpressViewModelProviderB implements NoArgSupplier {
    @Override
    public final Object invoke() {
        // Builds a new result through ExpressViewModel on each call.
        return ExpressViewModel.createCompanySelectResult();
    }
}
