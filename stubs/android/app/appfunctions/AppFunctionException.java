// Stand-in for android.app.appfunctions.AppFunctionException (later SDK): an app function's failure with its code and extras.
package android.app.appfunctions;

import android.os.Bundle;

public class AppFunctionException extends Exception {
    private final int mErrorCode;
    private final Bundle mExtras;

    public AppFunctionException(int errorCode, String errorMessage, Bundle extras) {
        super(errorMessage);
        mErrorCode = errorCode;
        mExtras = extras;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
