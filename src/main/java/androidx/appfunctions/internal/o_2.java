/*
 * Calls n_2.a with z_2.class, an empty string and "Impl", and casts the result to z_2. Any
 * exception from that call is logged at debug level, and a new w_2 is returned instead.
 */
package androidx.appfunctions.internal;

import android.util.Log;

import functions.NoArgSupplier;

public final class o_2 implements NoArgSupplier {
    @Override // functions.NoArgSupplier
    public final Object invoke() {
        try {
            return (z_2) n_2.a(z_2.class, "", "Impl");
        } catch (Exception e) {
            Log.d("AppFunctions", "Cannot find TranslatorSelectorImpl");
            return new w_2();
        }
    }
}
