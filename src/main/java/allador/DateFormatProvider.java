/*
 * Each invoke returns the date format pattern string from the fragment's string resources. The
 * lookup is repeated on every call rather than cached.
 */
package allador;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;

import functions.NoArgSupplier;

public final class DateFormatProvider implements NoArgSupplier {

    public final BaseAllaDorFragment fragment;

    public DateFormatProvider(BaseAllaDorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        return this.fragment
                .getString(R.string.pa_travel_manual_date_format);
    }
}
