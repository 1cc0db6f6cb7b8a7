/*
 * Wraps AccountManager and ExtraAccountManager around the device's Xiaomi account. The methods
 * check that the account exists and is usable, read its name, fetch an auth token and parse it
 * into an ExtendedAuthToken, and refresh a stale token while storing the encrypted user id
 * returned with it. Each method looks up the account again, so results follow sign-in changes. The
 * token methods block on AccountManagerFuture.getResult, so they must run off the main thread.
 */
package com.miui.personalassistant.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.miui.personalassistant.PAApplication;

import java.io.IOException;

import miui.accounts.ExtraAccountManager;

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;
import prefs.DataStoreWriter;

public final class XiaomiAccountUtil {
    private static final String AUTH_TOKEN_TYPE = "assistant";
    private static final String USER_ID_KEY = "cUserId";
    private static final String TAG = "XiaomiAccount";
    private static final String KEY_ENCRYPTED_USER_ID = "encrypted_user_id";

    /**
     * An account with a stored password is valid with no further check. Without a password,
     * confirmCredentials decides: the account counts as valid only if the result carries no
     * intent, since an intent means user action is still needed. No account, or any of the three
     * caught exceptions, gives false.
     */
    @WorkerThread
    public static boolean isValidMiAccount(Context context) {
        boolean hasAccount = ExtraAccountManager.getXiaomiAccount(context) != null;
        if (hasAccount) {
            if (TextUtils.isEmpty(AccountManager.get(context).getPassword(ExtraAccountManager.getXiaomiAccount(context)))) {
                try {
                    Intent intent = (Intent) AccountManager.get(context).confirmCredentials(ExtraAccountManager.getXiaomiAccount(context), null, null, null, null).getResult().getParcelable("intent");
                    Log.i(TAG, "isValidMiAccount: " + intent);
                    return intent == null;
                } catch (AuthenticatorException e) {
                    Log.e(TAG, "isValidMiAccount: AuthenticatorException", e);
                } catch (IOException e) {
                    Log.e(TAG, "isValidMiAccount: IOException", e);
                } catch (OperationCanceledException e) {
                    Log.e(TAG, "isValidMiAccount: OperationCanceledException", e);
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Requests the token with notifyAuthFailure set and blocks until it arrives. The class lock
     * lets only one request run at a time. Returns null when parsing yields null. Account errors
     * propagate to the caller.
     */
    public static ExtendedAuthToken getAuthToken2(PAApplication application, Account account, String authTokenType) throws AuthenticatorException, OperationCanceledException, IOException {
        boolean debug = DebugLog.debugEnabled;
        Log.i(TAG, "getAuthToken start ");
        synchronized (XiaomiAccountUtil.class) {
            String string = AccountManager.get(application).getAuthToken(account, authTokenType, null, true, null, null).getResult().getString("authtoken");
            Log.i(TAG, "getAuthToken end ");
            ExtendedAuthToken token = ExtendedAuthToken.parse(string);
            if (token == null) {
                return null;
            }
            return token;
        }
    }

    public static boolean hasXiaomiAccount(Context context) {
        return ExtraAccountManager.getXiaomiAccount(context) != null;
    }

    /** The signed-in Xiaomi account's id (its name), or an empty string without one. */
    public static String getAccountId(Context context) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        return xiaomiAccount != null ? xiaomiAccount.name : "";
    }

    /**
     * With no account this returns the string "-1", whereas getAccountId returns an empty string.
     */
    public static String getXiaomiAccountName(PAApplication application) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(application);
        if (xiaomiAccount != null) {
            boolean debug = DebugLog.debugEnabled;
            Log.i(TAG, "find xiaomi account");
            return xiaomiAccount.name;
        }
        boolean debug = DebugLog.debugEnabled;
        Log.i(TAG, "xiaomi account not found");
        return "-1";
    }

    /**
     * Removes oldToken from the AccountManager cache first, so the request for the "assistant"
     * type cannot hand back the same cached token. Returns null when there is no account.
     * Otherwise it returns a pair of the auth token and the encrypted user id; either may be null
     * if the request failed, which is logged. A non-null user id is also stored under cUserId.
     */
    public static Pair invalidateAuthToken2(@NonNull Context context, String oldToken) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        if (xiaomiAccount == null) {
            DebugLog.logDebug(TAG, "no xiaomi account, can not invalidate token!");
            return null;
        }
        AccountManager.get(context).invalidateAuthToken(xiaomiAccount.type, oldToken);
        AccountManagerFuture<Bundle> future = AccountManager.get(context).getAuthToken(xiaomiAccount, AUTH_TOKEN_TYPE, null, true, null, null);
        String authToken = null;
        String userId = null;
        try {
            Bundle result = future.getResult();
            authToken = result.getString("authtoken");
            userId = result.getString(KEY_ENCRYPTED_USER_ID);
            if (userId != null) {
                DataStoreWriter.putString(USER_ID_KEY, userId);
            }
        } catch (Exception e) {
            Log.e(TAG, "invalidateAuthToken: ", e);
        }
        return new Pair<>(authToken, userId);
    }
}
