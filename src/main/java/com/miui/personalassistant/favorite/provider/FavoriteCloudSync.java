/*
 * Asks the Android sync framework to run the "favorite" sync authority right away for the account
 * returned by ExtraAccountManager.getXiaomiAccount, and returns without doing anything when that
 * account is null.
 */
package com.miui.personalassistant.favorite.provider;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import miui.accounts.ExtraAccountManager;

public class FavoriteCloudSync {
    /**
     * 触发立即同步，没有小米账号时不做任何事
     */
    public static void execSync(Context ctx) {
        Account account = ExtraAccountManager.getXiaomiAccount(ctx);
        if (null == account) {
            return;
        }

        // 请求同步的参数
        Bundle bundle = new Bundle();
        // The expedited flag asks the sync manager to run this sync ahead of its normal
        // scheduling.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, "favorite", bundle);
    }
}
