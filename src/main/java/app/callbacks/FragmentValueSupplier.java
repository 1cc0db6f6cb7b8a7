/*
 * Produces a value from a fragment on demand, chosen by kind: 0 computes a lazy value from a
 * paging list fragment, while 1 and any other kind return localized strings from the travel manual
 * fragments' resources.
 */
package app.callbacks;

import androidx.fragment.app.Fragment;

import com.miui.personalassistant.R;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;
import com.miui.personalassistant.service.travel.page.TravelTrainManualFragment;

public final class FragmentValueSupplier implements functions.ActionCallback {

    public final int kind;

    public final Fragment fragment;

    public FragmentValueSupplier(Fragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // functions.ActionCallback
    public final Object invoke() {
        Fragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                return BasicPagingListFragment.computeLazyValue((BasicPagingListFragment) fragment);
            // Cases 1 and default call Fragment.getString, which throws IllegalStateException if
            // the fragment is not attached to a context when invoke runs.
            case 1:
                return ((TravelTrainManualFragment) fragment).getString(R.string.pa_travel_manual_record_label_dept_station);
            default:
                return ((BaseAllaDorFragment) fragment).getString(R.string.pa_travel_manual_time_format);
        }
    }
}
