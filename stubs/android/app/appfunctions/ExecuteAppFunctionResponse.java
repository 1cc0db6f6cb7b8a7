// Stand-in for android.app.appfunctions.ExecuteAppFunctionResponse (later SDK): an app function's result document and extras.
package android.app.appfunctions;

import android.app.appsearch.GenericDocument;
import android.os.Bundle;

public final class ExecuteAppFunctionResponse {
    private final GenericDocument mResultDocument;
    private final Bundle mExtras;

    public ExecuteAppFunctionResponse(GenericDocument resultDocument, Bundle extras) {
        mResultDocument = resultDocument;
        mExtras = extras;
    }

    public GenericDocument getResultDocument() {
        return mResultDocument;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
