/*
 * Builds a platform ExecuteAppFunctionResponse from a result GenericDocument and an extras Bundle.
 */
package androidx.appfunctions;

import android.app.appfunctions.ExecuteAppFunctionResponse;
import android.app.appsearch.GenericDocument;
import android.os.Bundle;

public final class o0_2 {
    public static ExecuteAppFunctionResponse a(GenericDocument genericDocument, Bundle bundle) {
        return new ExecuteAppFunctionResponse(genericDocument, bundle);
    }
}
