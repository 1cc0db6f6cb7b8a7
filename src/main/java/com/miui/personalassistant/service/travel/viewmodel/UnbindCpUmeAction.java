package com.miui.personalassistant.service.travel.viewmodel;

import androidx.lifecycle.o0_2;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.authority.TravelAuthority;

import kotlinx.coroutines.e_2;

/**
 * Unbind action for the Ume provider, run when its confirmation is accepted.
 */
public final class UnbindCpUmeAction implements ok.a_2 {
    public final TravelCpBindViewModel viewModel;

    public UnbindCpUmeAction(TravelCpBindViewModel travelCpBindViewModel) {
        this.viewModel = travelCpBindViewModel;
    }

    @Override
    public final Object invoke() {
        // Records the unbind with code 2 (the CRGT path passes 1) before the view model work is
        // handed to e_2.b.
        TravelAuthority.onCpUnbind(TravelCenter.authority, 2);
        TravelCpBindViewModel travelCpBindViewModel = this.viewModel;
        // Scoped to the view model, so the work is tied to that view model's scope.
        e_2.b(o0_2.a(travelCpBindViewModel), kotlinx.coroutines.internal.p_2.a, null, new TravelCpBindViewModel$unbindCpUme$1(travelCpBindViewModel, null), 2);
        return kotlin.Unit.INSTANCE;
    }
}
