/*
 * Stores an array of byte arrays under the fixed property name androidAppfunctionsReturnValue.
 */
package androidx.appfunctions;

import android.app.appsearch.GenericDocument;

public final class r_2 {
    public static void a(GenericDocument.Builder builder, byte[][] values) {
        builder.setPropertyBytes("androidAppfunctionsReturnValue", values);
    }
}
