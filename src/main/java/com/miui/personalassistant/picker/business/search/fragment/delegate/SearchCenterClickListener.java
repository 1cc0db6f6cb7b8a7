package com.miui.personalassistant.picker.business.search.fragment.delegate;

import android.view.View;

import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingProductFragment;
import com.miui.personalassistant.utils.NetworkUtils2;

public final class SearchCenterClickListener implements View.OnClickListener {
    public final int kind;
    public final Object receiver;

    /**
     * The argument order is receiver, then kind. Kind 0 expects a PickerSearchCenterDelegate and
     * any other kind expects a TravelCard; both casts are unchecked.
     */
    public SearchCenterClickListener(Object receiver, int kind) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                PickerSearchCenterDelegate.onBackClick((PickerSearchCenterDelegate) this.receiver, view);
                return;
            default:
                // The shopping page's retry button: loads again when a connection is back (1 is
                // the page's loading state), as the page does when it opens.
                ShoppingProductFragment fragment = (ShoppingProductFragment) this.receiver;
                if (NetworkUtils2.isNetworkAvailable(fragment.getActivity())) {
                    fragment.setViewState(1);
                    fragment.getShoppingViewModel().loadShoppingItems(false);
                }
                return;
        }
    }
}
