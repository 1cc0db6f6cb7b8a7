/*
 * Handles two unrelated clicks chosen by kind. Kind 0 treats target as a ShoppingProductFragment
 * and asks the user to confirm deleting the selected products, with a message that counts them;
 * the OK button hands the fragment to PickerSearchClickListener, and cancel does nothing. Any
 * other kind treats target as a TravelListActivity, shows its bottom sheet if there is one, and
 * reports a click when a tracker exists.
 */
package com.miui.personalassistant.service.shopping.pages.ui.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.business.search.fragment.delegate.PickerSearchClickListener;
import com.miui.personalassistant.service.travel.page.TravelListActivity;
import com.miui.personalassistant.service.travel.views.BottomSheetHost;
import com.miui.personalassistant.service.travel.views.SelectTripWayContentHolder;
import com.miui.personalassistant.travelservice.util.AllaDorTracker;

import java.util.Arrays;
import java.util.LinkedHashMap;

import miuix.appcompat.app.AlertDialog;
import app.track2.TrackReporter;

public final class ShoppingDeleteClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick and fixes the type target must have; a mismatch throws
     * ClassCastException at the cast.
     */
    public final int kind;
    public final Object target;

    public ShoppingDeleteClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0: {
                ShoppingProductFragment fragment = (ShoppingProductFragment) obj;
                Activity activity = fragment.getActivity();
                // A fragment that is not attached has no activity, so the click is ignored instead
                // of building a dialog without a context.
                if (activity != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialog_Theme_DayNight);
                    builder.setTitle(R.string.pa_shopping_page_product_delete_bar_desc);
                    Resources resources = activity.getResources();
                    String quantityString;
                    String message;
                    // getQuantityString picks the plural form for the selection count and format
                    // fills in the same count, e.g. 3 selected ids give the form for 3 with 3
                    // inserted; with no resources or no string the message is left null.
                    if (resources != null
                            && (quantityString = resources.getQuantityString(R.plurals.pa_shopping_page_product_delete_dialog_message,
                            fragment.getShoppingViewModel().selectedIds.size())) != null) {
                        message = String.format(quantityString,
                                Arrays.copyOf(new Object[]{Integer.valueOf(fragment.getShoppingViewModel().selectedIds.size())}, 1));
                    } else {
                        message = null;
                    }
                    builder.setMessage(message);
                    // The confirm action is delegated to PickerSearchClickListener built with the
                    // fragment and kind 2.
                    builder.setPositiveButton(android.R.string.ok, new PickerSearchClickListener(fragment, 2));
                    builder.setNegativeButton(android.R.string.cancel, new EmptyDialogClickListener());
                    builder.show();
                }
                return;
            }
            default: {
                BottomSheetHost<SelectTripWayContentHolder> controller = ((TravelListActivity) obj).getCardAdapter$main();
                // The bottom sheet holder may be null; the tracking step below still runs in that
                // case.
                if (controller != null) {
                    controller.show();
                }
                // The click is only reported when AllaDorTracker holds a tracker, and it is sent
                // with an empty parameter map.
                if (AllaDorTracker.INSTANCE.getTracker() != null) {
                    TrackReporter.trackClick("603.36.1.1.41686", new LinkedHashMap<>());
                }
                return;
            }
        }
    }
}
