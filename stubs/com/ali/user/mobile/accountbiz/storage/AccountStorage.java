// Stand-in for the payment sign-in SDK's account storage (com.ali.user.mobile.accountbiz.storage.AccountStorage):
// the signed-in account's values (such as "currentUserId") in the SDK's private preferences; nothing
// signs in here, so a key is unset unless something stored it.
package com.ali.user.mobile.accountbiz.storage;

import android.content.Context;

public final class AccountStorage {
    private static final String PREFS = "ali_user_account_storage";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
