/*
 * Sets a boolean-array property on a GenericDocument builder under the given name.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class n_2 {
    public static void a(GenericDocument.Builder builder, String str, boolean[] values) {
        builder.setPropertyBoolean(str, values);
    }
}
