/*
 * Supplies a value chosen by the integer tag a. Tag 0 returns AggregatedAppFunctionInventory.a
 * applied to the held object, and any other tag returns the held fragment's
 * pa_travel_manual_record_label_train_no string.
 */
package androidx.appfunctions.internal;

import com.miui.personalassistant.R;
import com.miui.personalassistant.service.travel.page.TravelTrainManualFragment;

import functions.NoArgSupplier;

public final class a_2 implements NoArgSupplier {
    public final int a;
    public final Object b;

    public a_2(Object obj, int i) {
        this.a = i;
        this.b = obj;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        // The held object b must match the tag, an AggregatedAppFunctionInventory for 0 and a
        // TravelTrainManualFragment otherwise, or the cast throws ClassCastException.
        switch (this.a) {
            case 0:
                return AggregatedAppFunctionInventory.a((AggregatedAppFunctionInventory) this.b);
            default:
                return ((TravelTrainManualFragment) this.b).getString(R.string.pa_travel_manual_record_label_train_no);
        }
    }
}
