/*
 * Routes a view click to one of two fragment handlers chosen by an action code: going back in the
 * hosting activity, or passing the clicked view to PickerOrderFragment.handleClick.
 */
package com.miui.personalassistant.maml.edit;

import android.view.View;

import com.miui.personalassistant.picker.business.order.PickerOrderFragment;
import com.miui.personalassistant.picker.fragment.BasicFragment;

/**
 * Action 0 needs a FenriLiaFragment and navigates back. Any other value needs a
 * PickerOrderFragment. A mismatched fragment type throws ClassCastException.
 */
public final class MamlFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final BasicFragment fragment;

    public MamlFragmentClickListener(BasicFragment basicFragment, int action) {
        this.action = action;
        this.fragment = basicFragment;
    }

    @Override
    public final void onClick(View view) {
        BasicFragment basicFragment = this.fragment;
        switch (this.action) {
            case 0:
                Object obj = FenriLiaFragment.sizeCodeMap;
                ((FenriLiaFragment) basicFragment).requireActivity().onBackPressed();
                return;
            default:
                PickerOrderFragment.handleClick((PickerOrderFragment) basicFragment, view);
                return;
        }
    }
}
