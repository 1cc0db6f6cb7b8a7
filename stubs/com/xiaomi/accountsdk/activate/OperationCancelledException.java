// Stand-in for the sign-in SDK's OperationCancelledException (com.xiaomi.accountsdk.activate): the activation request was cancelled or interrupted.
package com.xiaomi.accountsdk.activate;

public class OperationCancelledException extends Exception {
    public OperationCancelledException() {
        super("operation cancelled");
    }
}
