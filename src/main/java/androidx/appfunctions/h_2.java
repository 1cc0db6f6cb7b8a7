/*
 * Sets a long-array property on a GenericDocument builder under the given property name.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class h_2 {
    public static void a(GenericDocument.Builder builder, String str, long[] values) {
        builder.setPropertyLong(str, values);
    }
}
