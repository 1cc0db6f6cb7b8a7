/*
 * Receives a user name string and shows a RefusePermissionTip dialog built for the travel
 * assistant fragment with that name.
 */
package com.miui.personalassistant.service.travel.page;

import android.content.Context;

import java.util.function.Consumer;

public final class AssistantTextConsumer implements Consumer {

    public final TravelAssistantFragment fragment;

    public AssistantTextConsumer(TravelAssistantFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object obj) {
        String userName = (String) obj;
        int i = TravelAssistantFragment.TRAVEL_DEFAULT_VALUE;
        TravelAssistantFragment travelAssistantFragment = this.fragment;
        // requireContext throws if the fragment is detached, so this consumer must only run while
        // the fragment is attached.
        Context context = travelAssistantFragment.requireContext();
        // The dialog is kept in the fragment's ctaDialog field, which replaces any earlier
        // reference, so the fragment can reach it later.
        travelAssistantFragment.ctaDialog = new RefusePermissionTip(travelAssistantFragment, userName, context);
        RefusePermissionTip refusePermissionTip = travelAssistantFragment.ctaDialog;
        refusePermissionTip.show();
    }
}
