// Stand-in for the sign-in SDK's PassportAccountManager (com.xiaomi.passport.accountmanager): answers for the account that AccountStore's setting names; no sign-in server is reached, so it holds no tokens.
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.content.Context;

import com.xiaomi.accountsdk.account.data.AccountInfo;
import com.xiaomi.accountsdk.utils.AccountLog;
import com.xiaomi.passport.servicetoken.ServiceTokenFuture;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

public class PassportAccountManager {
    private static volatile PassportAccountManager sInstance;

    public final AccountStore accountStore;

    private PassportAccountManager(Context context) {
        accountStore = new AccountStore(context.getApplicationContext());
    }

    public static PassportAccountManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PassportAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new PassportAccountManager(context);
                }
            }
        }
        return sInstance;
    }

    public static PassportAccountManager get(Context context) {
        return getInstance(context);
    }

    /** A pass token is only issued by the sign-in server, which the stand-in has none of. */
    public String getPassToken(Account account) {
        return null;
    }

    /** No sign-in server issues a service token: the future completes at once with an error result for the service id. */
    public ServiceTokenFuture getServiceToken(Account account, String serviceId) {
        ServiceTokenResult.Builder builder = new ServiceTokenResult.Builder(serviceId);
        builder.errorCode = ServiceTokenResult.ErrorCode.ERROR_UNKNOWN;
        builder.errorMessage = account == null ? "no account" : "no sign-in server";
        ServiceTokenFuture future = new ServiceTokenFuture();
        future.set(new ServiceTokenResult(builder));
        return future;
    }

    /** Nothing is stored (no token is ever held); the future hands the result back. */
    public ServiceTokenFuture saveServiceToken(ServiceTokenResult result) {
        ServiceTokenFuture future = new ServiceTokenFuture();
        future.set(result);
        return future;
    }

    /** The signed-in account is the one the system setting names; an account the app fetched is not added to it (no one is signed in here). */
    public void saveAccount(AccountInfo accountInfo) {
        AccountLog.log("PassportAccountManager", "no account store: account " + (accountInfo == null ? null : accountInfo.userId) + " not saved");
    }
}
