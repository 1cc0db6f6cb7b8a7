/*
 * Wraps one account-list update as a Runnable that hands the stored array to the listener when it
 * runs.
 */
package app.account.callback;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.database.SQLException;

public final class AccountsUpdateRunner implements Runnable {
    public final OnAccountsUpdateListener listener;
    public final Account[] accounts;

    public AccountsUpdateRunner(OnAccountsUpdateListener listener, Account[] accounts) {
        this.listener = listener;
        this.accounts = accounts;
    }

    @Override
    public final void run() {
        // Only SQLException is caught and logged as a warning; any other exception from the
        // listener reaches whoever runs this.
        try {
            listener.onAccountsUpdated(accounts);
        } catch (SQLException e) {
            com.xiaomi.accountsdk.utils.AccountLogger.warn("AccountManager", "Can't update accounts", e);
        }
    }
}
