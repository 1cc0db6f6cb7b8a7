// Stand-in for the sign-in SDK's PassportAccountManager (com.xiaomi.passport.accountmanager): answers for the account that AccountStore's setting names; no sign-in server is reached, so it holds no tokens.
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.content.Context;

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
}
