/*
 * Handles a Boolean launch result. On true it marks the view model as loading the CP bind and sets
 * the authority through TravelCpInfoHolder to 1. On false it logs an error and shows a bind-failed
 * toast.
 */
package com.miui.personalassistant.service.travel.page;

import android.util.Log;

import ai.assistant.LogStringUtils;
import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder;
import com.miui.personalassistant.utils.ToastUtils;

import kotlin.Unit;
import functions.ValueFunction;

public final class TravelCpBindAuthCallback implements ValueFunction {

    public final TravelCpBindFragment fragment;

    public TravelCpBindAuthCallback(TravelCpBindFragment fragment) {
        this.fragment = fragment;
    }

    @Override // functions.ValueFunction
    public Object invoke(Object launched) {
        // The result is logged before branching, so both outcomes leave a log entry.
        Log.i("Travel.TravelCpBindFragment", LogStringUtils.concatWithFlag("startCrgtAuth: launched = ", ((Boolean) launched).booleanValue()));
        TravelCpBindFragment fragment = this.fragment;
        if (((Boolean) launched).booleanValue()) {
            TravelCpBindViewModel viewModel = fragment.viewModel;
            // A missing view model only skips the loading flag; the authority is still set.
            if (viewModel != null) {
                viewModel.loadingCpBind = true;
            }
            TravelCpInfoHolder.setAuthority(TravelCenter.authority, 1);
        } else {
            Log.e("Travel.TravelCpBindFragment", "startCrgtAuth failed: launched fail");
            ToastUtils.showToastById(R.string.pa_travel_toast_bind_failed, fragment.getContext());
        }
        return Unit.INSTANCE;
    }
}
