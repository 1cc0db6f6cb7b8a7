/*
 * Passes an async task result to the account handler, casting it to AccountInfo first, so any
 * other result type throws ClassCastException.
 */
package device.info;

import com.xiaomi.accountsdk.account.data.AccountInfo;

import taskrunner.AsyncTaskRunner;
import auth.AccountHandler;

public final class AccountInfoListener implements AsyncTaskRunner.ResultCallback {
    public final AccountHandler listener;

    public AccountInfoListener(AccountHandler listener) {
        this.listener = listener;
    }

    @Override
    public final void onResult(Object result) {
        AccountInfo info = (AccountInfo) result;
        listener.handleAccountInfo(info);
    }
}
