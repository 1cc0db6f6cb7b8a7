/*
 * Produces a value on demand by kind. Kind 0 creates the paging fragment's layout manager, and
 * kind 1 creates an app-list repository bound to the view model's application. Kind 2 starts the
 * theme app CTA and yields null, and any other kind reads a string resource through the view's
 * resources.
 */
package app.ui;

import android.view.View;

import com.miui.personalassistant.R;
import com.miui.personalassistant.base.BasicMVVMActivity;
import com.miui.personalassistant.picker.business.home.viewmodel.PickerMainViewModel;
import com.miui.personalassistant.picker.business.list.viewmodel.PickerAppListRepository;
import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;
import com.miui.personalassistant.picker.util.TransToThemeHelper;

import functions.NoArgSupplier;

public final class ValueSupplier implements NoArgSupplier {
    public final int kind;
    public final Object target;

    public ValueSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: return BasicPagingListFragment.createLayoutManager((BasicPagingListFragment) target);
            // Each call builds a new repository, and nothing is cached here.
            case 1: return new PickerAppListRepository(((PickerMainViewModel) target).getApplication());
            case 2: TransToThemeHelper.startThemeAppCta((BasicMVVMActivity) target);
                    return null;
            default: return ((View) target).getResources()
                    .getString(R.string.pa_travel_manual_accessibility_flight_schedule);
        }
    }
}
