/*
 * Forwards a save from the activity to its current manual fragment and returns Unit.INSTANCE.
 */
package com.miui.personalassistant.service.travel.page;

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

import kotlin.Unit;
import functions.NoArgSupplier;

public final class AllaDorRefreshAction implements NoArgSupplier {

    public final AllaDorActivity activity;

    public AllaDorRefreshAction(AllaDorActivity activity) {
        this.activity = activity;
    }

    @Override // functions.NoArgSupplier
    public Object invoke() {
        AllaDorActivity manualActivity = activity;
        // The fragment is read once into a local, so the null check and the call use the same
        // reference. With no fragment set, the action does nothing.
        BaseAllaDorFragment fragment = manualActivity.manualFragment;
        if (fragment != null) {
            fragment.onSavePerformed(manualActivity);
        }
        return Unit.INSTANCE;
    }
}
