package com.miui.personalassistant.service.express;

import functions.NoArgSupplier;

public final class ExpressViewModelProviderB implements NoArgSupplier {
    @Override
    public final Object invoke() {
        // The lazy initializer of ExpressViewModel's result LiveData: a new, empty one on each call.
        return new androidx.lifecycle.MutableLiveData<android.content.Intent>();
    }
}
