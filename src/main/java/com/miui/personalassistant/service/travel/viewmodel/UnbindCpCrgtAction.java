/*
 * The authority update with code 1 runs synchronously, then the view model's unbind coroutine is
 * launched on the main dispatcher. Because the launch happens in the view model scope, clearing
 * the view model cancels the unbind.
 */
package com.miui.personalassistant.service.travel.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelKt;

import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder;

import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.functions.Function0;

/*
 * Confirm action of the 12306 unbind dialog: updates the authority and
 * launches the unbind coroutine in the view model scope.
 */
public final class UnbindCpCrgtAction implements Function0 {

    private final TravelCpBindViewModel viewModel;
    private final FragmentActivity activity;

    public UnbindCpCrgtAction(TravelCpBindViewModel viewModel, FragmentActivity activity) {
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        // Runs before the launch, so the authority already reflects the unbind by the time the
        // coroutine starts.
        TravelCpInfoHolder.onUnbind(TravelCenter.authority, 1);

        TravelCpBindViewModel vm = viewModel;
        CoroutineScope scope = ViewModelKt.getViewModelScope(vm);
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        // Uses Dispatchers.Main with DEFAULT start, so the body is scheduled on the main thread.
        // launch returns at once, so invoke returns Unit before the unbind finishes.
        BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                new TravelCpBindViewModel$unbindCpCrgt$1(vm, activity, null));

        return Unit.INSTANCE;
    }
}
