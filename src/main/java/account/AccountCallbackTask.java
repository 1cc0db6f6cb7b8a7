/*
 * Wraps a user-info callback together with the account info it should receive, so the call can be
 * posted as a Runnable; run passes the stored info to the callback unchanged.
 */
package account;

import com.xiaomi.accounts.AccountData.AccountInfo;
import com.xiaomi.passport.ui.page.UserInfoActivity$UserInfoCallback;

public final class AccountCallbackTask implements Runnable {
    public final UserInfoActivity$UserInfoCallback callback;
    public final AccountInfo userInfo;

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.run(this.userInfo);
    }

    public AccountCallbackTask(UserInfoActivity$UserInfoCallback userInfoActivity$UserInfoCallback, AccountInfo accountInfo) {
        this.callback = userInfoActivity$UserInfoCallback;
        this.userInfo = accountInfo;
    }
}
