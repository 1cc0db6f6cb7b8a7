/*
 * Stores a long array on a GenericDocument builder under the fixed property name
 * androidAppfunctionsReturnValue.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class l_2 {
    public static void a(GenericDocument.Builder builder, long[] values) {
        builder.setPropertyLong("androidAppfunctionsReturnValue", values);
    }
}
