/*
 * Stores a double array on a GenericDocument builder under the fixed property name
 * androidAppfunctionsReturnValue.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class o_2 {
    public static void a(GenericDocument.Builder builder, double[] values) {
        builder.setPropertyDouble("androidAppfunctionsReturnValue", values);
    }
}
