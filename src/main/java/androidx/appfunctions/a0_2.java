/*
 * Builds the platform AppFunctionException from an error code, a message and an extras bundle.
 */
package androidx.appfunctions;

import android.os.Bundle;

public final class a0_2 {
    public static android.app.appfunctions.AppFunctionException a(int i, String str, Bundle bundle) {
        return new android.app.appfunctions.AppFunctionException(i, str, bundle);
    }
}
