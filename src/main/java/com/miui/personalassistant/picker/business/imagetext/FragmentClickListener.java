/*
 * Routes a view click to one of two fragment handlers chosen by kind: kind 0 calls the
 * share-button handler of a PickerImageTextFragment, and every other kind calls the delete-menu
 * handler of an ExpressMainFragment.
 */
package com.miui.personalassistant.picker.business.imagetext;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.miui.personalassistant.service.express.fragment.ExpressMainFragment;

public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentClickListener(Fragment fragment, int n) {
        this.kind = n;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int n = this.kind;
        Fragment fragment = this.fragment;
        switch (n) {
            case 0: {
                PickerImageTextFragment.onShareButtonClick((PickerImageTextFragment)fragment, view);
                return;
            }
            // Because of the cast, a non-zero kind must be paired with an ExpressMainFragment or
            // the click throws ClassCastException.
            default: {
                ExpressMainFragment.onDeleteMenuClick((ExpressMainFragment)fragment, view);
                return;
            }
        }
    }
}
