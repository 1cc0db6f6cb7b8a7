/*
 * Sets a string-array property on a GenericDocument builder under the given name.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class m_2 {
    public static void a(GenericDocument.Builder builder, String str, String[] values) {
        builder.setPropertyString(str, values);
    }
}
