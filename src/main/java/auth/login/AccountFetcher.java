/*
 * Base for fetching AccountInfo for a provider's OAuth request: subclasses implement
 * fetchAccountInfo, and cancel stops and drops whatever runner is stored.
 */
package auth.login;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.xiaomi.accountsdk.account.data.AccountInfo;

import taskrunner.AsyncTaskRunner;

public abstract class AccountFetcher {

    public final String providerId;
    public AsyncTaskRunner<AccountInfo> runner;

    public AccountFetcher(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Overrides must call this so the runner stops; clearing the field makes a second cancel do
     * nothing.
     */
    @CallSuper
    public void cancel() {
        AsyncTaskRunner<AccountInfo> asyncTaskRunner = this.runner;
        if (asyncTaskRunner != null) {
            asyncTaskRunner.cancel();
            this.runner = null;
        }
    }

    public abstract AccountInfo fetchAccountInfo(Context context, OAuthRequest oAuthRequest) throws Throwable;
}
