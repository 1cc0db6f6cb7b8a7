/*
 * Handles the boolean outcome of a user bind for the owner's view model, logging it first on both
 * paths. On success it marks the view model's stored bind result as bound, with bind status 1. It
 * then sends a BindResult event tagged "norsabex", refreshes the authority from the current state
 * and clears the in-progress flag. On failure it passes the owner a fixed failure message instead.
 */
package com.miui.personalassistant.service.travel.util.bind;

import android.util.Log;

import com.miui.personalassistant.service.travel.bean.BindResult;
import com.miui.personalassistant.service.travel.bean.CpBindResult;
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel;
import com.miui.personalassistant.service.travel.viewmodel.TravelUmeBindCallback;
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo;
import com.miui.personalassistant.utils.AppLog2;

import lifecycle.event.SingleLiveEvent;
import kotlin.Unit;
import ai.assistant.LogStringUtils;
import kotlin.jvm.functions.Function1;

/*
 * Handles the result of the norsabex user bind.
 */
public final class UmeBindResultCallback implements Function1 {

    private final TravelUmeBindCallback owner;

    public UmeBindResultCallback(TravelUmeBindCallback owner) {
        this.owner = owner;
    }

    @Override
    public Object invoke(Object success) {
        // Unboxing throws NullPointerException if the callback receives null.
        boolean successValue = (Boolean) success;

        String logMsg = LogStringUtils.concatWithFlag(
                "doUmeUserBind result -> ", successValue);
        boolean debug = AppLog2.DEBUG;
        Log.i("Travel.CpUmeBindHelper", logMsg);

        TravelCpBindViewModel vm = owner.viewModel;

        if (successValue) {
            Log.i("Travel.TravelCpBindViewModel", "postBindUme success");

            // A null result or a null bind info skips only that update. The event, the authority
            // refresh and the flag reset still happen.
            CpBindResult umeResult = vm.getUmeResult();
            if (umeResult != null) {
                umeResult.setBind(true);
                TravelCpBindInfo cpBindInfo = umeResult.getCpBindInfo();
                if (cpBindInfo != null) {
                    cpBindInfo.setBindStatus(1);
                }
            }

            ((SingleLiveEvent) vm.bindResultEvent.getValue()).sendEvent(new BindResult("norsabex", false));

            TravelCpBindViewModel.updateAuthorityFromCurrent(vm);

            // The flag is cleared only on this branch; the failure branch in this method does not
            // touch it.
            vm.umeBindInProgress = false;
        } else {
            owner.onBindFailed("bind failed", false);
        }

        return Unit.INSTANCE;
    }
}
