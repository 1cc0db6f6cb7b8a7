// Stand-in for miui.accounts.ExtraAccountManager: the phone's Xiaomi account, read from the platform AccountManager.
package miui.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Handler;

public class ExtraAccountManager {
    private static final String XIAOMI_ACCOUNT_TYPE = "com.xiaomi";

    private final AccountManager mAccountManager;

    private ExtraAccountManager(Context context) {
        mAccountManager = AccountManager.get(context);
    }

    public static ExtraAccountManager getInstance(Context context) {
        return new ExtraAccountManager(context);
    }

    /** The signed-in Xiaomi account, or null when none is signed in. */
    public static Account getXiaomiAccount(Context context) {
        Account[] accounts = AccountManager.get(context).getAccountsByType(XIAOMI_ACCOUNT_TYPE);
        return accounts.length > 0 ? accounts[0] : null;
    }

    public void addOnAccountsUpdatedListener(MiuiOnAccountsUpdateListener listener, Handler handler, boolean updateImmediately) {
        mAccountManager.addOnAccountsUpdatedListener(listener, handler, updateImmediately);
    }

    public void removeOnAccountsUpdatedListener(MiuiOnAccountsUpdateListener listener) {
        mAccountManager.removeOnAccountsUpdatedListener(listener);
    }
}
