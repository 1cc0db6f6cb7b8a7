/*
 * Supplies, by kind code, either the store network API service built from a repository's
 * application, or, as a side effect, opens the travel list screen from a travel assistant fragment
 * and returns Unit. Because each branch casts target, the kind and the target type must agree.
 */
package com.miui.personalassistant.backscreen.store.data.repository;

import android.content.Intent;

import com.miui.personalassistant.service.travel.page.TravelAssistantFragment;
import com.miui.personalassistant.service.travel.page.TravelListActivity;

import functions.NoArgSupplier;
import kotlin.Unit;
import app.network.retrofit.AccountClientFactory;
import backscreen.store.api.BackScreenStoreApi;

public final class TravelServiceProvider implements NoArgSupplier {
    public final int kind;
    public final Object target;

    public TravelServiceProvider(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                BackScreenStoreRepository repository = (BackScreenStoreRepository) this.target;
                return AccountClientFactory.getInstance(repository.application).getService(BackScreenStoreApi.class);
            default:
                TravelAssistantFragment fragment = (TravelAssistantFragment) this.target;
                // requireContext throws when the fragment is not attached, so this branch must
                // only run while the fragment has a host.
                Intent intent = new Intent(fragment.requireContext(), TravelListActivity.class);
                // addFlags combines this flag with any flags the intent already has rather than
                // replacing them.
                intent.addFlags(32768);
                fragment.startActivity(intent);
                return Unit.INSTANCE;
        }
    }
}
