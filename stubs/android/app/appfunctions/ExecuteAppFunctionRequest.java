// Stand-in for android.app.appfunctions.ExecuteAppFunctionRequest (later SDK): a caller's request to run one app
// function of a package, its parameters as a document and extras.
package android.app.appfunctions;

import android.app.appsearch.GenericDocument;
import android.os.Bundle;

public final class ExecuteAppFunctionRequest {
    private final String mTargetPackageName;
    private final String mFunctionIdentifier;
    private final GenericDocument mParameters;
    private final Bundle mExtras;

    private ExecuteAppFunctionRequest(String targetPackageName, String functionIdentifier,
            GenericDocument parameters, Bundle extras) {
        mTargetPackageName = targetPackageName;
        mFunctionIdentifier = functionIdentifier;
        mParameters = parameters;
        mExtras = extras;
    }

    public String getTargetPackageName() {
        return mTargetPackageName;
    }

    public String getFunctionIdentifier() {
        return mFunctionIdentifier;
    }

    public GenericDocument getParameters() {
        return mParameters;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public static final class Builder {
        private final String mTargetPackageName;
        private final String mFunctionIdentifier;
        private GenericDocument mParameters = new GenericDocument.Builder<>("", "", "").build();
        private Bundle mExtras = Bundle.EMPTY;

        public Builder(String targetPackageName, String functionIdentifier) {
            mTargetPackageName = targetPackageName;
            mFunctionIdentifier = functionIdentifier;
        }

        public Builder setParameters(GenericDocument parameters) {
            mParameters = parameters;
            return this;
        }

        public ExecuteAppFunctionRequest build() {
            return new ExecuteAppFunctionRequest(mTargetPackageName, mFunctionIdentifier, mParameters, mExtras);
        }
    }
}
