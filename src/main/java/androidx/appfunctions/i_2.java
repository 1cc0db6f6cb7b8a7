/*
 * Creates a GenericDocument builder with the given id and schema type and an empty namespace.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class i_2 {
    public static GenericDocument.Builder a(String id, String schemaType) {
        return new GenericDocument.Builder("", id, schemaType);
    }
}
