/*
 * Each invoke returns the arrival-time label text from the fragment's string resources. The lookup
 * happens at call time, and nothing is cached between calls.
 */
package allador;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

import functions.NoArgSupplier;

public final class ArrivalTimeLabelProvider implements NoArgSupplier {

    public final BaseAllaDorFragment fragment;

    public ArrivalTimeLabelProvider(BaseAllaDorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment
                .getString(R.string.pa_travel_manual_record_label_arrival_time);
    }
}
