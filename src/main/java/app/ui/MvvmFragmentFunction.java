/*
 * Adapts a fragment to a one-argument function whose input is a Boolean flag. Kind 0 updates the
 * paging fragment's navigation bar, and any other kind sets paid-related visibility on the picker
 * home fragment.
 */
package app.ui;

import com.miui.personalassistant.base.BasicMVVMFragment;
import com.miui.personalassistant.picker.business.home.pages.PickerHomeFragment;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

import functions.ValueFunction;

public final class MvvmFragmentFunction implements ValueFunction {
    public final int kind;
    public final BasicMVVMFragment fragment;

    public MvvmFragmentFunction(BasicMVVMFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            // Kind 0 unboxes to boolean, so a null value throws here, while the other kind passes
            // the Boolean on unchanged.
            case 0: return BasicPagingListFragment.invokeUpdateNavBar((BasicPagingListFragment) fragment, (boolean) value);
            default: return PickerHomeFragment.applyPaidRelateVisibility((PickerHomeFragment) fragment, (Boolean) value);
        }
    }
}
