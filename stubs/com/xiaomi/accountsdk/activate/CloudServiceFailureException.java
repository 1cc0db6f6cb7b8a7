// Stand-in for the sign-in SDK's CloudServiceFailureException (com.xiaomi.accountsdk.activate): the activation service failed or could not be reached.
package com.xiaomi.accountsdk.activate;

public class CloudServiceFailureException extends Exception {
    private final int errorCode;

    public CloudServiceFailureException(String message) {
        this(message, -1);
    }

    public CloudServiceFailureException(Throwable cause) {
        super(cause);
        this.errorCode = -1;
    }

    public CloudServiceFailureException(String message, int errorCode) {
        super(message == null ? "error code " + errorCode : message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
