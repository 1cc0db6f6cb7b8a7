/*
 * Reports a CRGT unbind to the shared travel authority, then launches the view model's suspending
 * unbind on its view model scope and main dispatcher, passing the activity captured at
 * construction. The launch does not block, so invoke returns Unit before the unbind completes, and
 * cancellation follows the view model scope.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelKt;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.authority.TravelAuthority;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class UnbindCrgtAction implements kotlin.jvm.functions.Function0 {
    public final TravelCpBindViewModel viewModel;
    /**
     * Held for as long as this action lives and handed to the unbind call, so the action keeps the
     * activity reachable until it is released.
     */
    public final FragmentActivity activity;

    public UnbindCrgtAction(TravelCpBindViewModel travelCpBindViewModel, FragmentActivity fragmentActivity) {
        this.viewModel = travelCpBindViewModel;
        this.activity = fragmentActivity;
    }

    @Override
    public final Object invoke() {
        // Records the unbind with code 1 (the Ume path passes 2) before the view model work is
        // launched.
        TravelAuthority.onCpUnbind(TravelCenter.authority, 1);
        TravelCpBindViewModel travelCpBindViewModel = this.viewModel;
        FragmentActivity activity = this.activity;
        BuildersKt.launch(ViewModelKt.getViewModelScope(travelCpBindViewModel), Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> travelCpBindViewModel.unbindCpCrgt(activity, continuation));
        return kotlin.Unit.INSTANCE;
    }
}
