// Stand-in for the sign-in SDK's AccountStore (com.xiaomi.passport.accountmanager): the signed-in account is the one the Settings.Global key "stand_in_xiaomi_account" names; none when it is unset.
package com.xiaomi.passport.accountmanager;

import android.accounts.Account;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public class AccountStore {
    /** Settings.Global key naming the signed-in account (its user id). */
    public static final String SETTING_ACCOUNT = "stand_in_xiaomi_account";
    public static final String ACCOUNT_TYPE = "com.xiaomi";

    private final Context context;

    AccountStore(Context context) {
        this.context = context;
    }

    public Account getCurrentAccount() {
        String name = Settings.Global.getString(context.getContentResolver(), SETTING_ACCOUNT);
        return TextUtils.isEmpty(name) ? null : new Account(name, ACCOUNT_TYPE);
    }
}
