/*
 * Holds a callback and an account value from construction, so run() can later pass that account to
 * the callback, for example when posted to another thread.
 */
package app.account.callback;

import com.xiaomi.passport.ui.page.UserInfoActivity$a;

public final class AccountCallbackRunner implements Runnable {
    public final UserInfoActivity$a callback;
    public final com.xiaomi.accounts.c_2.b_2 account;

    public AccountCallbackRunner(UserInfoActivity$a callback, com.xiaomi.accounts.c_2.b_2 account) {
        this.callback = callback;
        this.account = account;
    }

    @Override
    public final void run() {
        callback.run(account);
    }
}
