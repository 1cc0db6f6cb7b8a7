// Stand-in for miui.accounts.MiuiOnAccountsUpdateListener: account change callbacks with before/after events.
package miui.accounts;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;
import android.os.Bundle;

public interface MiuiOnAccountsUpdateListener extends OnAccountsUpdateListener {
    void onPreAccountUpdated(Account account, int userHandle, Bundle data);

    void onPostAccountUpdated(Account account, int userHandle, Bundle data);
}
