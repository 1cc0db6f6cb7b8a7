/*
 * Xiaomi account helpers built on AccountManager and ExtraAccountManager: they find the account,
 * fetch or refresh its auth token, and check whether its credentials are still usable. The token
 * and credential calls block on AccountManagerFuture.getResult, so they belong on a worker thread.
 * invalidateAndFetchToken also writes the returned encrypted user id to DataStoreWriter under
 * "cUserId".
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

import com.xiaomi.accountsdk.account.data.ExtendedAuthToken;

import miui.accounts.ExtraAccountManager;

import torrolix.DataStoreWriter;

public final class UserIdUtils {
    public static ExtendedAuthToken getAuthToken2(PAApplication application, Account account, String authTokenType) throws AuthenticatorException, OperationCanceledException, IOException {
        ExtendedAuthToken token;
        Log.i("XiaomiAccount", "getAuthToken start ");
        // Serializes token requests across callers. The call blocks until the authenticator
        // answers, and its exceptions propagate.
        synchronized (UserIdUtils.class) {
            String authToken = AccountManager.get(application).getAuthToken(account, authTokenType, null, true, null, null).getResult().getString("authtoken");
            Log.i("XiaomiAccount", "getAuthToken end ");
            token = ExtendedAuthToken.parse(authToken);
        }
        return token;
    }

    public static String getXiaomiAccountName(PAApplication application) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(application);
        if (xiaomiAccount != null) {
            Log.i("XiaomiAccount", "find xiaomi account");
            return xiaomiAccount.name;
        }
        Log.i("XiaomiAccount", "xiaomi account not found");
        // "-1" stands for no account, so callers must compare against it rather than against null.
        return "-1";
    }

    public static boolean hasXiaomiAccount(Context context) {
        if (ExtraAccountManager.getXiaomiAccount(context) != null) {
            return true;
        }
        return false;
    }

    // Invalidates the given token, fetches a fresh one and stores the encrypted user id if present.
    public static Pair<String, String> invalidateAndFetchToken(@NonNull Context context, String oldToken) {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
        // Null here means there is no account, which is different from a Pair with null members,
        // meaning the fetch failed.
        if (xiaomiAccount == null) {
            AppLog2.debugLog("XiaomiAccount", "no xiaomi account, can not invalidate token!");
            return null;
        }
        // Invalidating first removes the old token from the cache, so getAuthToken below asks the
        // authenticator instead of returning the same token.
        AccountManager.get(context).invalidateAuthToken(xiaomiAccount.type, oldToken);
        AccountManagerFuture<Bundle> authToken = AccountManager.get(context).getAuthToken(xiaomiAccount, "assistant", null, true, null, null);
        String newToken = null;
        String encryptedUserId = null;
        try {
            Bundle bundle = authToken.getResult();
            newToken = bundle.getString("authtoken");
            encryptedUserId = bundle.getString("encrypted_user_id");
            if (encryptedUserId != null) {
                // Only an id that is present is written, so a fetch without one keeps the stored
                // value.
                DataStoreWriter.putString("cUserId", encryptedUserId);
            }
        } catch (Exception e) {
            Log.e("XiaomiAccount", "invalidateAuthToken: ", e);
        }
        // Once an account exists a Pair is always returned; a member is null if the bundle lacked
        // it or getResult threw.
        return new Pair<>(newToken, encryptedUserId);
    }

    @WorkerThread
    public static boolean isCredentialValid(Context context) {
        if (ExtraAccountManager.getXiaomiAccount(context) == null) {
            return false;
        }
        // A stored password counts as valid without asking the authenticator.
        if (!TextUtils.isEmpty(AccountManager.get(context).getPassword(ExtraAccountManager.getXiaomiAccount(context)))) {
            return true;
        }
        try {
            // The account is looked up again at each step instead of being kept in a variable.
            Intent intent = (Intent) AccountManager.get(context).confirmCredentials(ExtraAccountManager.getXiaomiAccount(context), null, null, null, null).getResult().getParcelable("intent");
            Log.i("XiaomiAccount", "isValidMiAccount: " + intent);
            // A returned intent means the user must re-enter credentials, so the account counts as
            // invalid; no intent means the credentials were confirmed.
            if (intent != null) {
                return false;
            }
            return true;
        } catch (AuthenticatorException e) {
            Log.e("XiaomiAccount", "isValidMiAccount: AuthenticatorException", e);
            return false;
        } catch (IOException e) {
            Log.e("XiaomiAccount", "isValidMiAccount: IOException", e);
            return false;
        } catch (OperationCanceledException e) {
            Log.e("XiaomiAccount", "isValidMiAccount: OperationCanceledException", e);
            return false;
        }
    }
}
