// Stand-in for the sign-in SDK's ErrorHandleInfo (com.xiaomi.accountsdk.account.serverpassthrougherror.data): the server's error-dialog description an error handler is given.
package com.xiaomi.accountsdk.account.serverpassthrougherror.data;

public final class ErrorHandleInfo {
}
