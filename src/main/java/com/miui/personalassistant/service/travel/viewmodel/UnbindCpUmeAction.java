/*
 * Handles an unbind in two steps: it reports the unbind to the shared travel authority, then
 * launches the view model's suspending unbind. invoke returns Unit as soon as the coroutine is
 * launched, before the unbind finishes, and the work is cancelled with the view model scope.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import androidx.lifecycle.ViewModelKt;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.authority.TravelAuthority;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class UnbindCpUmeAction implements kotlin.jvm.functions.Function0 {
    public final TravelCpBindViewModel viewModel;

    public UnbindCpUmeAction(TravelCpBindViewModel travelCpBindViewModel) {
        this.viewModel = travelCpBindViewModel;
    }

    @Override
    public final Object invoke() {
        // Records the unbind with code 2 (the CRGT path passes 1) before the view model work is
        // launched.
        TravelAuthority.onCpUnbind(TravelCenter.authority, 2);
        TravelCpBindViewModel travelCpBindViewModel = this.viewModel;
        // CoroutineStart.DEFAULT schedules the block at once on the main dispatcher; the lambda
        // ignores its scope argument and passes only the continuation.
        BuildersKt.launch(ViewModelKt.getViewModelScope(travelCpBindViewModel), Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, continuation) -> travelCpBindViewModel.unbindCpUme(continuation));
        return kotlin.Unit.INSTANCE;
    }
}
