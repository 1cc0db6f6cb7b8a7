/*
 * Dialog button listener that closes all of the travel assistant fragment's dialogs, whichever
 * button was pressed.
 */
package com.miui.personalassistant.service.travel.page;

import android.content.DialogInterface;

public final class TravelAssistantDialogClickListener implements DialogInterface.OnClickListener {

    public final TravelAssistantFragment fragment;

    public TravelAssistantDialogClickListener(TravelAssistantFragment travelAssistantFragment) {
        this.fragment = travelAssistantFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int i10 = TravelAssistantFragment.TRAVEL_DEFAULT_VALUE;
        this.fragment.dismissDialogs();
    }
}
