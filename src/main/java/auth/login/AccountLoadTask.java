/*
 * Runs a fetcher's fetchAccountInfo for one OAuth request as an async task. It saves the result
 * through the account manager when the result has a passToken, and returns it as the task result.
 */
package auth.login;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.passport.accountmanager.PassportAccountManager;

import taskrunner.AsyncTaskRunner;

public final class AccountLoadTask implements AsyncTaskRunner.Task {

    public final AccountFetcher accountFetcher;

    public final OAuthRequest oAuthRequest;

    public final Context context;

    public AccountLoadTask(AccountFetcher accountFetcher, Context context, OAuthRequest oAuthRequest) {
        this.accountFetcher = accountFetcher;
        this.context = context;
        this.oAuthRequest = oAuthRequest;
    }

    @Override // taskrunner.AsyncTaskRunner.Task
    public final Object run() throws Throwable {
        OAuthRequest oAuthRequest = this.oAuthRequest;
        AccountFetcher accountFetcher = this.accountFetcher;
        Context context = this.context;
        AccountInfo fetchAccountInfo = accountFetcher.fetchAccountInfo(context, oAuthRequest);
        // An empty or null passToken returns the account unsaved; the fetcher must not return
        // null, since passToken is read without a check.
        if (!TextUtils.isEmpty(fetchAccountInfo.passToken)) {
            PassportAccountManager.get(context).saveAccount(fetchAccountInfo);
        }
        return fetchAccountInfo;
    }
}
