/*
 * Supplies a value chosen by tag a. Tag 0 asks n_2.a for an AggregatedAppFunctionInventory and
 * returns null when that call throws, and any other tag returns
 * EditItemViewsHolder.createLazyValue().
 */
package androidx.appfunctions.internal;

import android.util.Log;

import com.miui.personalassistant.picker.business.detail.widget.edititems.EditItemViewsHolder;

import functions.NoArgSupplier;

public final class q_2 implements NoArgSupplier {
    public final int a;

    public q_2(int i) {
        this.a = i;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.a) {
            case 0:
                // The variable starts as null, so a failed lookup makes this supplier return null
                // rather than throw.
                AggregatedAppFunctionInventory aggregatedAppFunctionInventory = null;
                try {
                    aggregatedAppFunctionInventory = n_2.a(AggregatedAppFunctionInventory.class, "$", "_Impl");
                } catch (Exception e) {
                    // The caught exception is passed to Log.d, so its stack trace appears with the
                    // message.
                    Log.d("AppFunctions", "Cannot find AggregatedAppFunctionInventory implementation", e);
                }
                return aggregatedAppFunctionInventory;
            default:
                return EditItemViewsHolder.createLazyValue();
        }
    }
}
