package com.miui.personalassistant.service.travel.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.o0_2;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.authority.TravelAuthority;

import kotlinx.coroutines.e_2;

/**
 * Unbind action for the CRGT provider, run when its confirmation is accepted.
 */
public final class UnbindCrgtAction implements ok.a_2 {
    public final TravelCpBindViewModel viewModel;
    public final FragmentActivity activity;

    public UnbindCrgtAction(TravelCpBindViewModel travelCpBindViewModel, FragmentActivity fragmentActivity) {
        this.viewModel = travelCpBindViewModel;
        this.activity = fragmentActivity;
    }

    @Override
    public final Object invoke() {
        // Records the unbind with code 1 (the Ume path passes 2) before the view model work is
        // handed to e_2.b.
        TravelAuthority.onCpUnbind(TravelCenter.authority, 1);
        TravelCpBindViewModel travelCpBindViewModel = this.viewModel;
        FragmentActivity activity = this.activity;
        // The activity is passed through because this unbind path needs it, unlike the Ume path.
        e_2.b(o0_2.a(travelCpBindViewModel), kotlinx.coroutines.internal.p_2.a, null, new TravelCpBindViewModel$unbindCpCrgt$1(travelCpBindViewModel, activity, null), 2);
        return kotlin.Unit.INSTANCE;
    }
}
