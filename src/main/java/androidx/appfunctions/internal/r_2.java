/*
 * Returns the value of lazy s_2.c when it is non-null, and otherwise falls back to the value of
 * lazy s_2.b.
 */
package androidx.appfunctions.internal;

import functions.NoArgSupplier;

import kotlin.Lazy;

public final class r_2 implements NoArgSupplier {
    @Override // functions.NoArgSupplier
    public final Object invoke() {
        Lazy aggregatedLazy = s_2.c;
        // A kotlin Lazy caches its value after the first read, so both getValue calls here see the
        // same object.
        if ((AggregatedAppFunctionInventory) aggregatedLazy.getValue() != null) {
            return (AggregatedAppFunctionInventory) aggregatedLazy.getValue();
        }
        return (SchemaAppFunctionInventory) s_2.b.getValue();
    }
}
