/*
 * Stores a string array on a GenericDocument builder under the fixed property name
 * androidAppfunctionsReturnValue.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class s_2 {
    public static void a(GenericDocument.Builder builder, String[] values) {
        builder.setPropertyString("androidAppfunctionsReturnValue", values);
    }
}
