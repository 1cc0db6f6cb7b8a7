/*
 * Sets a nested GenericDocument-array property on a builder under the given property name.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class p_2 {
    public static void a(GenericDocument.Builder builder, String str, GenericDocument[] documents) {
        builder.setPropertyDocument(str, documents);
    }
}
