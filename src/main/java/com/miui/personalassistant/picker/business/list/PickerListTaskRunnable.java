/*
 * Runs one of three deferred tasks chosen by an action code fixed at construction. The receiver
 * and argument are untyped and are cast in run to the types that code needs, so a mismatched pair
 * throws ClassCastException.
 */
package com.miui.personalassistant.picker.business.list;

import android.view.View;

import com.miui.personalassistant.picker.views.ClipMaskFrameLayout;
import com.miui.personalassistant.service.stock.page.StockViewModel;

import pickeranim.PickerAnimationHelper;

public final class PickerListTaskRunnable implements Runnable {

    public final int action;

    public final Object receiver;

    public final Object argument;

    public PickerListTaskRunnable(int action, Object receiver, Object argument) {
        this.action = action;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // Code 0 resets a clip-mask layout on the list fragment.
                PickerListFragment.resetClipMaskLayout((PickerListFragment) this.receiver, (ClipMaskFrameLayout) this.argument);
                return;
            case 1:
                StockViewModel viewModel = (StockViewModel) this.argument;
                // For code 1 the roles are reversed: receiver holds the search query string and
                // argument holds the view model that runs the search.
                viewModel.searchStocks((String) this.receiver);
                return;
            // Any code other than 0 or 1 lands here, so receiver must be a PickerAnimationHelper
            // and argument the View to animate in.
            default:
                ((PickerAnimationHelper) this.receiver).startEnterAnim((View) this.argument);
                return;
        }
    }
}
