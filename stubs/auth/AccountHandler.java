// Stand-in for the sign-in SDK's account-info receiver (auth.AccountHandler): takes the account
// information a sign-in task loaded.
package auth;

import com.xiaomi.accountsdk.account.data.AccountInfo;

public interface AccountHandler {
    void handleAccountInfo(AccountInfo info);
}
