/*
 * Supplies a value chosen by tag a. Tag 0 asks n_2.a for a SchemaAppFunctionInventory and returns
 * null when that call throws, and any other tag returns
 * EditIntentConfigItemView.createLazyValue().
 */
package androidx.appfunctions.internal;

import android.util.Log;

import com.miui.personalassistant.picker.business.detail.widget.edititems.EditIntentConfigItemView;

import functions.NoArgSupplier;

public final class p_2 implements NoArgSupplier {
    public final int a;

    public p_2(int i) {
        this.a = i;
    }

    @Override // functions.NoArgSupplier
    public final Object invoke() {
        switch (this.a) {
            case 0:
                // The variable starts as null, so a failed lookup makes this supplier return null
                // rather than throw.
                SchemaAppFunctionInventory schemaAppFunctionInventory = null;
                try {
                    schemaAppFunctionInventory = n_2.a(SchemaAppFunctionInventory.class, "$", "_Impl");
                } catch (Exception e) {
                    // Only the message is logged here, not the caught exception or its stack
                    // trace.
                    Log.d("AppFunctions", "Cannot find SchemaAppFunctionInventory implementation");
                }
                return schemaAppFunctionInventory;
            default:
                return EditIntentConfigItemView.createLazyValue();
        }
    }
}
