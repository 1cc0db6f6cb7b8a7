// Stand-in for the sign-in SDK's start-up entry (com.xiaomi.passport.f_2, named as its callers name it): takes the app's config and installs its statistics reporter.
package com.xiaomi.passport;

import android.app.Application;
import android.util.Log;

import com.xiaomi.accountsdk.account.stat.AccountStatInterface;

public final class f_2 {

    /** The start config: a = statistics on, b = their type, c = the app's reporter factory. */
    public static final class b_2 {
        public boolean a;
        public AccountStatInterface.AccountStatType b;
        public AccountStatInterface.Factory c;
    }

    public static void a(Application application, b_2 config) {
        if (config.a && config.c != null && config.b != null) {
            AccountStatInterface.setInstance(config.c.create(application, config.b));
        }
        Log.i("PassportSdk", "init: stat " + (config.a ? config.b : "off"));
    }
}
