/*
 * Wraps AccountManager calls for the account that ExtraAccountManager.getXiaomiAccount returns:
 * login state, account name, the add-account flow, auth tokens and a cookie string.
 * getLoginCookies goes through getAuthTokenAndUserId, which reads the token and an encrypted user
 * id, falls back to the id cached in PAPreference under "cUserId", and refreshes the token when
 * both are empty. Each token fetch waits on AccountManagerFuture.getResult, so these methods block
 * their thread.
 */
package com.miui.personalassistant.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.miui.personalassistant.config.PALog;
import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

import miui.accounts.ExtraAccountManager;

/**
 * Xiaomi Account util function list
 */
public class XiaomiAccount {
    private static final String TAG = "XiaomiAccount";

    /**
     *
     * @param context android application context
     * @return true if user logged in xiaomi account
     */
    public static boolean hasLogin(Context context) {
        return ExtraAccountManager.getXiaomiAccount(context) != null;
    }

    /**
     *
     * @param context android application context
     * @return empty string or xiaomi account name
     */
    public static String getAccount(Context context) {
        Account mAccount = ExtraAccountManager.getXiaomiAccount(context);
        return  (mAccount != null) ? mAccount.name : "";
    }

    public static void login(Activity activity, AccountManagerCallback<Bundle> callback) {
        AccountManager accountManager = AccountManager.get(activity);
        // Starts the authenticator's add-account flow for the fixed account type and the
        // "assistant" token type, launched from the given activity; the outcome arrives in
        // callback.
        accountManager.addAccount("com.xiaomi", "assistant", null, null, activity, callback, null);
    }

    public static void invalidateAuthToken(@NonNull  Context context) {
        if(!hasLogin(context)) {
            PALog.d(TAG, "not login, can not invalidate token!");
            return;
        }

        PALog.i(TAG, "invalidate xiaomi account auth token");
        // The current token is read first because AccountManager can only invalidate a token it is
        // given.
        String cacheAuthToken = getAuthToken(context);
        invalidateAuthToken(context, cacheAuthToken);
    }

    public static String getLoginCookies(@NonNull Context context) {
        if(hasLogin(context)) {
            Pair<String, String> token_userId = getAuthTokenAndUserId(context);
            // Cookies are built only when a user id is present and the token parses; otherwise
            // null is returned. Example result: serviceToken=T; cUserId=U.
            if(token_userId != null && !TextUtils.isEmpty(token_userId.second)) {
                ExtendedAuthToken auToken = ExtendedAuthToken.parse(token_userId.first);
                if(auToken != null) {
                    return "serviceToken=" + auToken.authToken + "; cUserId=" + token_userId.second;
                }
            }
        }

        return null;
    }

    private static Pair<String, String> getAuthTokenAndUserId(@NonNull Context context) {
        Account mAccount = ExtraAccountManager.getXiaomiAccount(context);
        if(mAccount == null) {
            return null;
        }
        try {
            // notifyAuthFailure is true, so when the authenticator needs user input a notification
            // is posted instead of prompting here.
            AccountManagerFuture<Bundle> future = AccountManager.get(context).getAuthToken(mAccount, "assistant",
                    null, true, null, null);
            Bundle bundle = future.getResult();
            String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            String userId = bundle.getString("encrypted_user_id");
            // The id from the bundle wins; the cached preference value is used only when the
            // bundle holds none.
            if(TextUtils.isEmpty(userId)) {
                userId = getUserId(context);
            }

            if(TextUtils.isEmpty(userId)) {
                PALog.i(TAG, "getAuthToken:cached cUserId is null, invalidate");
                // With both sources empty the token is invalidated and a new one requested; the
                // returned pair may still carry a null id, which getLoginCookies then rejects.
                return invalidateAuthToken(context, token);
            }
            return new Pair<>(token, userId);
        } catch (Exception e) {
            PALog.e(TAG, "getAuthTokenAndUserId: ", e);
        }
        return null;
    }

    private static String getAuthToken(@NonNull  Context context) {
        Account mAccount = ExtraAccountManager.getXiaomiAccount(context);
        if(mAccount == null) {
            return null;
        }
        try {
            AccountManagerFuture<Bundle> future = AccountManager.get(context).getAuthToken(mAccount, "assistant",
                    null, true, null, null);
            Bundle bundle = future.getResult();
            String token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            return token;
        } catch (Exception e) {
            PALog.e(TAG, "getAuthToken: ", e);
        }

        return null;
    }
    private static Pair<String, String> invalidateAuthToken(@NonNull Context context, String token) {
        Account mAccount = ExtraAccountManager.getXiaomiAccount(context);
        // Invalidating drops the token from the AccountManager cache, so the getAuthToken call
        // below asks the authenticator for a new one instead of returning the old value.
        AccountManager.get(context).invalidateAuthToken(mAccount.type, token);
        AccountManagerFuture<Bundle> future = AccountManager.get(context).getAuthToken(mAccount, "assistant",
                null, true, null, null);

        String cacheAuthToken = null, cacheUserId = null;
        try {
            Bundle bundle = future.getResult();
            cacheAuthToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            cacheUserId = bundle.getString("encrypted_user_id");
            // The new id is stored so later getAuthTokenAndUserId calls can fall back to it.
            cacheUserId(context, cacheUserId);

        } catch (Exception e) {
            PALog.e(TAG, "invalidateAuthToken: ", e);
        }

        // On failure the pair still comes back, holding whatever was read before the exception,
        // possibly two nulls.
        return new Pair<>(cacheAuthToken, cacheUserId);
    }

    private static void cacheUserId(@NonNull Context context, String userId) {
        // A null id is ignored so it never overwrites a previously cached one.
        if(userId == null) {
            return;
        }

        PAPreference.setString(context, "cUserId", userId);
    }
    private static String getUserId(@NonNull Context context) {
        return PAPreference.getString(context, "cUserId", null);
    }
}
