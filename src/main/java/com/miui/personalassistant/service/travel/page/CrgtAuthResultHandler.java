/*
 * Handles the Boolean result of starting the Crgt authorization from the travel CP bind fragment.
 * On success it marks the view model as checking the bind and sets TravelAuthority state 1 through
 * the app context. On failure it shows a bind-failed toast. Either way it logs the result and
 * returns Unit.
 */
package com.miui.personalassistant.service.travel.page;

import android.util.Log;

import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel;
import com.miui.personalassistant.travelservice.TravelCenter;
import com.miui.personalassistant.travelservice.datacenter.authority.TravelAuthority;
import com.miui.personalassistant.utils.DebugLog;
import com.miui.personalassistant.utils.ToastUtils;

import callbacks.Callback;

public final class CrgtAuthResultHandler implements Callback {

    public final TravelCpBindFragment fragment;

    public CrgtAuthResultHandler(TravelCpBindFragment travelCpBindFragment) {
        this.fragment = travelCpBindFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        // A null argument would throw here when it is unboxed, so the caller must pass a Boolean.
        boolean launched = ((Boolean) obj).booleanValue();
        String message = "startCrgtAuth: launched = " + launched;
        boolean debug = DebugLog.debugEnabled;
        Log.i("Travel.TravelCpBindFragment", message);
        TravelCpBindFragment travelCpBindFragment = this.fragment;
        if (launched) {
            TravelCpBindViewModel travelCpBindViewModel = travelCpBindFragment.getViewModel();
            // The view model may be unavailable, for example before the fragment sets it up, so
            // the flag is only set when it exists. The authority state is updated either way.
            if (travelCpBindViewModel != null) {
                travelCpBindViewModel.setCpBindChecking(true);
            }
            TravelAuthority.setState(TravelCenter.appContext, 1);
        } else {
            Log.e("Travel.TravelCpBindFragment", "startCrgtAuth failed: launched fail");
            // getContext() is used here instead of requireContext(), so this line does not throw
            // when the fragment has already been detached.
            ToastUtils.showToastRes(com.miui.personalassistant.R.string.pa_travel_toast_bind_failed, travelCpBindFragment.getContext());
        }
        return kotlin.Unit.INSTANCE;
    }
}
