/*
 * Stores a boolean array on a GenericDocument builder under the fixed property name
 * androidAppfunctionsReturnValue.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class q_2 {
    public static void a(GenericDocument.Builder builder, boolean[] values) {
        builder.setPropertyBoolean("androidAppfunctionsReturnValue", values);
    }
}
