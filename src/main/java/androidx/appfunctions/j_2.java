/*
 * Creates a GenericDocument builder with the given schema type and an empty namespace and id.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class j_2 {
    public static GenericDocument.Builder a(String schemaType) {
        return new GenericDocument.Builder("", "", schemaType);
    }
}
