/*
 * Sets the id of the document that a GenericDocument builder will produce.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class t_2 {
    public static void a(GenericDocument.Builder builder, String str) {
        builder.setId(str);
    }
}
