/*
 * Takes an address string and shows a RefusePermissionDialog for it, built from the fragment and
 * its context.
 */
package com.miui.personalassistant.service.travel.page;

import android.content.Context;

import java.util.function.Consumer;

public final class TravelAssistantLocationConsumer implements Consumer {

    public final TravelAssistantFragment fragment;

    public TravelAssistantLocationConsumer(TravelAssistantFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.util.function.Consumer
    public void accept(Object address) {
        // requireContext throws IllegalStateException if the fragment is not attached, so this
        // must run while it is.
        Context context = fragment.requireContext();
        RefusePermissionDialog dialog = new RefusePermissionDialog(fragment, (String) address, context);
        // The dialog is stored in loadingDialogHolder before it is shown, replacing any dialog
        // held there earlier.
        fragment.loadingDialogHolder = dialog;
        dialog.show();
    }
}
