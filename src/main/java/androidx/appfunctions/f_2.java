/*
 * Creates a GenericDocument builder whose namespace, id and schema type are empty strings.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class f_2 {
    public static GenericDocument.Builder a() {
        return new GenericDocument.Builder("", "", "");
    }
}
