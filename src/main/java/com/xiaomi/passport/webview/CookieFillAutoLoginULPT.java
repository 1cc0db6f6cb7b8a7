/*
 * Prepares a web page load by setting service-token cookies for the current account, so the page
 * opens already signed in to one service. prepare does nothing when no account is signed in.
 * Otherwise it puts the user id into the second map argument, fetches a service token for
 * serviceId, and sets the cookies built from that token under callbackName. If the first token is
 * empty, it saves that result and fetches once more, using the second token as is.
 */
package com.xiaomi.passport.webview;

import android.accounts.Account;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.passport.accountmanager.PassportAccountManager;
import com.xiaomi.passport.servicetoken.ServiceTokenResult;

import java.util.HashMap;

import accountlogin.AccountCookies;

public class CookieFillAutoLoginULPT implements UrlLoadPrepareTask {
    public static final Parcelable.Creator<CookieFillAutoLoginULPT> CREATOR = new Parcelable.Creator<CookieFillAutoLoginULPT>() {
        @Override
        public final CookieFillAutoLoginULPT createFromParcel(Parcel parcel) {
            return new CookieFillAutoLoginULPT(parcel);
        }

        @Override
        public final CookieFillAutoLoginULPT[] newArray(int i) {
            return new CookieFillAutoLoginULPT[i];
        }
    };
    public final String serviceId;
    public final String callbackName;

    @Override
    public final int describeContents() {
        return 0;
    }

    public CookieFillAutoLoginULPT(String str, String str2) {
        this.serviceId = str;
        this.callbackName = str2;
    }

    @Override
    public final void prepare(Context context, HashMap hashMap, HashMap hashMap2) {
        PassportAccountManager instance = PassportAccountManager.getInstance(context);
        Account currentAccount = instance.accountStore.getCurrentAccount();
        if (currentAccount == null) {
            return;
        }
        HashMap hashMap3 = new HashMap();
        // The user id goes into the caller's second map rather than into the cookie map, so the
        // caller, not the cookie store, receives it.
        hashMap2.put("userId", currentAccount.name);
        PassportAccountManager instance2 = PassportAccountManager.getInstance(context);
        Account currentAccount2 = instance2.accountStore.getCurrentAccount();
        String str = this.serviceId;
        ServiceTokenResult result = instance2.getServiceToken(currentAccount2, str).getResult(null, null);
        if (!TextUtils.isEmpty(result.token)) {
            hashMap3.putAll(AccountCookies.toCookies(result.token));
        } else {
            // This is the single retry: the empty result is saved through the account manager
            // before the token is fetched a second time.
            instance2.saveServiceToken(result).getResult(null, null);
            hashMap3.putAll(AccountCookies.toCookies(instance2.getServiceToken(currentAccount2, str).getResult(null, null).token));
        }
        AccountCookies.setCookies(this.callbackName, hashMap3);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The write order, serviceId then callbackName, must match the read order in the parcel
        // constructor.
        parcel.writeString(this.serviceId);
        parcel.writeString(this.callbackName);
    }

    public CookieFillAutoLoginULPT(Parcel parcel) {
        this.serviceId = parcel.readString();
        this.callbackName = parcel.readString();
    }
}
