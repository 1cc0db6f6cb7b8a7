/*
 * Carries an accounts array to an OnAccountsUpdateListener as a Runnable, so that delivery can be
 * scheduled on some other thread or handler.
 */
package account;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.database.SQLException;

import com.xiaomi.accountsdk.utils.AccountLog;

public final class AccountsUpdateTask implements Runnable {
    public final OnAccountsUpdateListener listener;
    public final Account[] newAccounts;

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.listener.onAccountsUpdated(this.newAccounts);
        } catch (SQLException e) {
            // Only an SQLException from the listener is logged and swallowed; any other exception
            // still propagates out of run.
            AccountLog.logError("AccountManager", "Can't update accounts", e);
        }
    }

    public AccountsUpdateTask(OnAccountsUpdateListener onAccountsUpdateListener, Account[] accountArr) {
        this.listener = onAccountsUpdateListener;
        this.newAccounts = accountArr;
    }
}
